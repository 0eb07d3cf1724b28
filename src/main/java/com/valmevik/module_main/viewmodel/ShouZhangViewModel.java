package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import c.i.a.m.f_2;
import c.i.a.n.a_2;
import c.i.a.n.b_2;
import app.network.JsonCallback;

import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangListBean;

import java.util.HashMap;

public class ShouZhangViewModel extends BaseViewModel {

    public final MutableLiveData<ShouZhangListBean> sectionList = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> sectionResult = new MutableLiveData<>();


    public void loadSections(String bookId, int page){
        HashMap<String, String> httpParams = new HashMap<>();
        // bookId goes into the path without encoding. A null bookId becomes the text "null".
        b_2 getRequest = c.i.a.b_2.b("https://api.example/journal/" + bookId + "/sections?page=" + page);
        getRequest.tag(this);
        getRequest.headers("ApiVersion", "2");
        // Failures post nothing, so sectionList keeps its last page. A success with no body posts
        // null.
        getRequest.execute(new JsonCallback<ShouZhangListBean>(httpParams, ShouZhangListBean.class) {
            @Override
            public void a(f_2<ShouZhangListBean> errorResponse){
                super.a(errorResponse);
            }

            @Override
            public void b(f_2<ShouZhangListBean> successResponse){
                super.b(successResponse);
                sectionList.postValue(successResponse.a());
            }
        });
    }

    public void deleteSection(String sectionId){
        HashMap<String, String> httpParams = new HashMap<>();
        // sectionId goes into the path as given. The request is tagged, so the cancel in onCleared
        // also drops its callback.
        a_2 deleteRequest = c.i.a.b_2.a("https://api.example/journal/sections/" + sectionId);
        deleteRequest.tag(this);
        deleteRequest.headers("ApiVersion", "2");
        deleteRequest.execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
            @Override
            public void a(f_2<EmptyBean> errorResponse){
                super.a(errorResponse);
            }

            @Override
            public void b(f_2<EmptyBean> successResponse){
                super.b(successResponse);
                // sectionResult gets the body even when it is null, so observers should treat any
                // post as a completed delete.
                sectionResult.postValue(successResponse.a());
            }
        });
    }
}
