package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import c.i.a.m.f_2;
import c.i.a.n.b_2;
import app.network.JsonCallback;
import app.event.EventMessage;
import c.l.a.h_2;

import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;

import h.a.a.c_2;

import java.util.HashMap;

public class ShouZhangBookViewModel extends BaseViewModel {

    public final MutableLiveData<ShouZhangBookListBean> bookList = new MutableLiveData<>();

    public final MutableLiveData<ShouZhangBookCoverListBean> coverList = new MutableLiveData<>();

    public void loadCovers(){
        HashMap<String, String> httpParams = new HashMap<>();
        b_2 getRequest = c.i.a.b_2.b("https://api.example/source/cover");
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<ShouZhangBookCoverListBean>(httpParams, ShouZhangBookCoverListBean.class) {
            @Override
            public void a(f_2<ShouZhangBookCoverListBean> errorResponse){
                super.a(errorResponse);
            }

            @Override
            public void b(f_2<ShouZhangBookCoverListBean> successResponse){
                super.b(successResponse);
                // Nothing here checks a() for null, so null can be passed on and posted to
                // coverList.
                h_2.b("shouzhang_book_cover_list",successResponse.a());
                coverList.postValue(successResponse.a());
            }
        });
    }

    public void loadBooks(){
        HashMap<String, String> httpParams = new HashMap<>();
        b_2 getRequest = c.i.a.b_2.b("https://api.example/journal/books");
        getRequest.tag(this);
        getRequest.headers("ApiVersion", "2");
        // bookList can receive a value from both c() and b(), so observers may see two posts for a
        // single call.
        getRequest.cacheMode(c.i.a.e.b_2.FIRST_CACHE_THEN_REQUEST);
        getRequest.execute(new JsonCallback<ShouZhangBookListBean>(httpParams, ShouZhangBookListBean.class) {
            @Override
            public void a(f_2<ShouZhangBookListBean> errorResponse){
                super.a(errorResponse);
            }

            @Override
            public void b(f_2<ShouZhangBookListBean> successResponse){
                super.b(successResponse);
                h_2.b("shouzhang_book_list_bean",successResponse.a());
                //书本列表加载完成后发送事件
                c_2.f().c(new EventMessage(515,""));
                bookList.postValue(successResponse.a());
            }

            @Override
            public void c(f_2<ShouZhangBookListBean> errorRespond) {
                super.c(errorRespond);
                bookList.postValue(errorRespond.a());
            }
        });
    }
}
