/*
 * Fetches one book's sections page by page and deletes single sections, posting each successful
 * body to sectionList or sectionResult. Both requests send ApiVersion 2 and are tagged with the
 * view model, so clearing it cancels them. Errors post nothing.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import app.network.JsonCallback;

import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangListBean;

import java.util.HashMap;

public class ShouZhangViewModel extends BaseViewModel {

    public final MutableLiveData<ShouZhangListBean> sectionList = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> sectionResult = new MutableLiveData<>();


    /**
     * bookId goes into the path and page into the query, so book 12, page 3 requests
     * .../journal/12/sections?page=3. Each loaded page replaces the previous value of sectionList.
     */
    public void loadSections(String bookId, int page){
        HashMap<String, String> httpParams = new HashMap<>();
        GetRequest getRequest = com.lzy.okgo.OkGo.get("https://api.example/journal/" + bookId + "/sections?page=" + page);
        getRequest.tag(this);
        getRequest.headers("ApiVersion", "2");
        getRequest.execute(new JsonCallback<ShouZhangListBean>(httpParams, ShouZhangListBean.class) {
            @Override
            public void onError(Response<ShouZhangListBean> errorResponse){
                super.onError(errorResponse);
            }

            @Override
            public void onSuccess(Response<ShouZhangListBean> successResponse){
                super.onSuccess(successResponse);
                sectionList.postValue(successResponse.body());
            }
        });
    }

    /**
     * Sends an HTTP DELETE with the section id in the path, and the params map carries nothing. A
     * successful delete posts the body, unchecked, to sectionResult.
     */
    public void deleteSection(String sectionId){
        HashMap<String, String> httpParams = new HashMap<>();
        DeleteRequest deleteRequest = com.lzy.okgo.OkGo.delete("https://api.example/journal/sections/" + sectionId);
        deleteRequest.tag(this);
        deleteRequest.headers("ApiVersion", "2");
        deleteRequest.execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
            @Override
            public void onError(Response<EmptyBean> errorResponse){
                super.onError(errorResponse);
            }

            @Override
            public void onSuccess(Response<EmptyBean> successResponse){
                super.onSuccess(successResponse);
                sectionResult.postValue(successResponse.body());
            }
        });
    }
}
