/*
 * Issues GET requests for an activity record and for new paster material, and posts each non-null
 * body to its own LiveData. The material request keeps the version from its last successful
 * response in Hawk and sends it back on the next call. Neither request is tagged, so the cancel in
 * onCleared does not reach them. Errors go only to JsonCallback and post nothing here, so the
 * LiveData keeps its previous value.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import app.network.JsonCallback;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.NewMaterialBean;

import java.util.HashMap;

public class CommonViewModel extends BaseViewModel {

    public final MutableLiveData<NewMaterialBean> newMaterial = new MutableLiveData<>();

    public final MutableLiveData<ActivityBean> activity = new MutableLiveData<>();

    /**
     * The params map stays empty, so the only request input besides the URL is the ApiVersion
     * header. A null body leaves activity unchanged.
     */
    public void loadActivity(){
        HashMap<String, String> httpParams = new HashMap<>();
        GetRequest getRequest = com.lzy.okgo.OkGo.get("https://api.example/other/activity");
        getRequest.headers("ApiVersion","1");
        getRequest.execute(new JsonCallback<ActivityBean>(httpParams, ActivityBean.class){
            @Override
            public void onError(Response<ActivityBean> errorResponse) {
                super.onError(errorResponse);
            }

            @Override
            public void onSuccess(Response<ActivityBean> successResponse) {
                super.onSuccess(successResponse);
                if (successResponse.body() != null){
                    activity.postValue(successResponse.body());
                }
            }

        });
    }

    public void loadNewMaterial(){
        HashMap<String, String> httpParams = new HashMap<>();
        // Hawk.get falls back to an empty default when no version has been stored yet, so the
        // first call sends no version parameter. String.valueOf turns the stored value into the
        // String the map needs.
        if (!TextUtils.isEmpty(Hawk.get("new_paster_version",""))){
            httpParams.put("version",String.valueOf((Object) Hawk.get("new_paster_version")));
        }
        GetRequest getRequest = com.lzy.okgo.OkGo.get("https://api.example/source/paster/new");
        getRequest.headers("ApiVersion","2");
        getRequest.execute(new JsonCallback<NewMaterialBean>(httpParams, NewMaterialBean.class){
            @Override
            public void onError(Response<NewMaterialBean> errorResponse) {
                super.onError(errorResponse);
            }

            @Override
            public void onSuccess(Response<NewMaterialBean> successResponse) {
                super.onSuccess(successResponse);
                if (successResponse.body() != null){
                    // The version is stored before the body is posted, so the next loadNewMaterial
                    // sends it. For example, a response with version 7 is saved as "7", and the
                    // following call adds version=7 to its params.
                    Hawk.put("new_paster_version",successResponse.body().getVersion() + "");
                    newMaterial.postValue(successResponse.body());
                }
            }

        });
    }
}
