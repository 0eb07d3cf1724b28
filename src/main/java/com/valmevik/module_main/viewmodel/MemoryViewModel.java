package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import c.i.a.b_2;
import c.i.a.m.f_2;
import app.network.JsonCallback;

import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.MemoryBean;
import com.valmevik.module_main.bean.MemoryDetailInfoBean;

import java.util.HashMap;

public class MemoryViewModel extends BaseViewModel {

    public final MutableLiveData<MemoryBean> memoryPage = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> coverResult = new MutableLiveData<>();

    public final MutableLiveData<MemoryDetailInfoBean> memoryDetail = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> flipResult = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> flipStartResult = new MutableLiveData<>();

    public void loadMyMemories(final int page){
        HashMap<String, String> httpParams = new HashMap<>();
        // page goes into the query string and httpParams stays empty. For example, page 2 gives
        // ".../illustrate/my?page=2".
        c.i.a.n.b_2 getRequest = b_2.b("https://api.example/illustrate/my?page=" + page);
        // None of these requests is tagged, so the cancel in onCleared does not reach them. Only
        // b() is overridden, so a failure posts nothing.
        getRequest.execute(new JsonCallback<MemoryBean>(httpParams, MemoryBean.class) {
            @Override
            public void b(f_2<MemoryBean> successResponse){
                super.b(successResponse);
                // A response without data is dropped, and memoryPage keeps its previous page.
                if (successResponse != null && successResponse.a() != null
                        && successResponse.a().getData() != null){
                    memoryPage.postValue(successResponse.a());
                }
            }
        });
    }

    public void loadMemoryIndex(){
        HashMap<String, String> httpParams = new HashMap<>();
        c.i.a.n.b_2 getRequest = b_2.b("https://api.example/illustrate/index");
        getRequest.execute(new JsonCallback<MemoryDetailInfoBean>(httpParams, MemoryDetailInfoBean.class) {
            @Override
            public void b(f_2<MemoryDetailInfoBean> successResponse){
                super.b(successResponse);
                if (successResponse != null && successResponse.a() != null ){
                    memoryDetail.postValue(successResponse.a());
                }
            }
        });
    }

    public void flipIllustrate(String illustrateId, String pageNumber, String templateId){
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("illustrate_id", illustrateId);
        httpParams.put("number",pageNumber);
        httpParams.put("poster_id",templateId);
        c.i.a.n.f_2 postRequest = b_2.f("https://api.example/illustrate/flip");
        // The error body goes to flipStartResult and the success body to flipResult. Either value
        // may be null.
        postRequest.execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
            @Override
            public void a(f_2<EmptyBean> errorResponse){
                super.a(errorResponse);
                flipStartResult.postValue(errorResponse.a());
            }

            @Override
            public void b(f_2<EmptyBean> successResponse){
                super.b(successResponse);
                flipResult.postValue(successResponse.a() );
            }

        });
    }


    public void setCover(String illustrateId, String position){
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("illustrate_id", illustrateId);
        // position is sent under the "book_id" field.
        httpParams.put("book_id",position);
        c.i.a.n.f_2 postRequest = b_2.f("https://api.example/illustrate/cover");
        postRequest.execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
            @Override
            public void b(f_2<EmptyBean> successResponse){
                super.b(successResponse);
                coverResult.postValue(successResponse.a() );
            }

        });
    }

}
