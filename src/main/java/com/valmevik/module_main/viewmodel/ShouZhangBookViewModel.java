/*
 * Loads the book cover list and the book list, saves each network result in Hawk and posts it to a
 * LiveData. The book list uses OkGo's cache-first mode, so a cached copy is posted before the
 * network reply. Only the network reply is written to Hawk and announced with a BOOKS_LOADED
 * EventBus event. Both requests are tagged with the view model, so they are cancelled when it is
 * cleared.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import app.network.JsonCallback;
import app.event.EventMessage;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class ShouZhangBookViewModel extends BaseViewModel {

    public final MutableLiveData<ShouZhangBookListBean> bookList = new MutableLiveData<>();

    public final MutableLiveData<ShouZhangBookCoverListBean> coverList = new MutableLiveData<>();

    /**
     * The cover list is stored under shouzhang_book_cover_list before it is posted, so the last
     * list stays in Hawk after the view model is gone.
     */
    public void loadCovers(){
        HashMap<String, String> httpParams = new HashMap<>();
        GetRequest getRequest = com.lzy.okgo.OkGo.get("https://api.example/source/cover");
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<ShouZhangBookCoverListBean>(httpParams, ShouZhangBookCoverListBean.class) {
            @Override
            public void onError(Response<ShouZhangBookCoverListBean> errorResponse){
                // Errors post nothing, so coverList keeps its previous value.
                super.onError(errorResponse);
            }

            @Override
            public void onSuccess(Response<ShouZhangBookCoverListBean> successResponse){
                super.onSuccess(successResponse);
                // Nothing here checks body() for null, so null can be passed on and posted to
                // coverList.
                Hawk.put("shouzhang_book_cover_list",successResponse.body());
                coverList.postValue(successResponse.body());
            }
        });
    }

    public void loadBooks(){
        HashMap<String, String> httpParams = new HashMap<>();
        GetRequest getRequest = com.lzy.okgo.OkGo.get("https://api.example/journal/books");
        getRequest.tag(this);
        getRequest.headers("ApiVersion", "2");
        // bookList can receive a value from onCacheSuccess() and onSuccess(), so observers may see two posts for a
        // single call.
        getRequest.cacheMode(com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST);
        getRequest.execute(new JsonCallback<ShouZhangBookListBean>(httpParams, ShouZhangBookListBean.class) {
            @Override
            public void onError(Response<ShouZhangBookListBean> errorResponse){
                super.onError(errorResponse);
            }

            @Override
            public void onSuccess(Response<ShouZhangBookListBean> successResponse){
                super.onSuccess(successResponse);
                // Hawk is written before the event is posted, so a subscriber that reads
                // shouzhang_book_list_bean on BOOKS_LOADED finds the new list.
                Hawk.put("shouzhang_book_list_bean",successResponse.body());
                //书本列表加载完成后发送事件
                EventBus.getDefault().post(new EventMessage(EventMessage.BOOKS_LOADED,""));
                bookList.postValue(successResponse.body());
            }

            @Override
            public void onCacheSuccess(Response<ShouZhangBookListBean> cacheResponse) {
                super.onCacheSuccess(cacheResponse);
                // Cached replies only reach bookList; they skip both the Hawk write and the event.
                bookList.postValue(cacheResponse.body());
            }
        });
    }
}
