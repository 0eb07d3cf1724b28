package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import c.i.a.m.f_2;
import c.i.a.n.b_2;
import app.network.JsonCallback;
import c.l.a.h_2;

import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.NewMaterialBean;

import java.util.HashMap;

public class CommonViewModel extends BaseViewModel {

    public final MutableLiveData<NewMaterialBean> newMaterial = new MutableLiveData<>();

    public final MutableLiveData<ActivityBean> activity = new MutableLiveData<>();

    public void loadActivity(){
        HashMap<String, String> httpParams = new HashMap<>();
        // Untagged, so the cancel in onCleared does not cover this request. A failure or empty
        // body posts nothing to activity.
        b_2 getRequest = c.i.a.b_2.b("https://api.example/other/activity");
        getRequest.headers("ApiVersion","1");
        getRequest.execute(new JsonCallback<ActivityBean>(httpParams, ActivityBean.class){
            @Override
            public void a(f_2<ActivityBean> errorResponse) {
                super.a(errorResponse);
            }

            @Override
            public void b(f_2<ActivityBean> successResponse) {
                super.b(successResponse);
                if (successResponse.a() != null){
                    activity.postValue(successResponse.a());
                }
            }

        });
    }

    public void loadNewMaterial(){
        HashMap<String, String> httpParams = new HashMap<>();
        // "version" is sent only when the "new_paster_version" entry is non-empty. The success
        // handler passes the same key with the returned version, so the next call sends the
        // version from the last successful response.
        if (!TextUtils.isEmpty(h_2.a("new_paster_version",""))){
            httpParams.put("version",String.valueOf((Object) h_2.c("new_paster_version")));
        }
        b_2 getRequest = c.i.a.b_2.b("https://api.example/source/paster/new");
        getRequest.headers("ApiVersion","2");
        getRequest.execute(new JsonCallback<NewMaterialBean>(httpParams, NewMaterialBean.class){
            @Override
            public void a(f_2<NewMaterialBean> errorResponse) {
                super.a(errorResponse);
            }

            @Override
            public void b(f_2<NewMaterialBean> successResponse) {
                super.b(successResponse);
                if (successResponse.a() != null){
                    // The key is updated only when a body arrived, so a failed call leaves the
                    // previous version in place.
                    h_2.b("new_paster_version",successResponse.a().getVersion() + "");
                    newMaterial.postValue(successResponse.a());
                }
            }

        });
    }
}
