/*
 * Loads the user's memory pages and the memory index over GET, and sends flip and cover actions
 * over POST. Each result goes to its own LiveData. The page number is placed in the URL, and the
 * ids go into the params map. flipIllustrate is the only method that reports errors: it posts the
 * error body to flipStartResult, while a success goes to flipResult.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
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

    /**
     * page is appended to the query string as given, so page 2 requests .../illustrate/my?page=2.
     * The params map stays empty.
     */
    public void loadMyMemories(final int page){
        HashMap<String, String> httpParams = new HashMap<>();
        com.lzy.okgo.request.GetRequest getRequest = OkGo.get("https://api.example/illustrate/my?page=" + page);
        // None of these requests is tagged, so the cancel in onCleared does not reach them. Only
        // onSuccess() is overridden, so a failure posts nothing.
        getRequest.execute(new JsonCallback<MemoryBean>(httpParams, MemoryBean.class) {
            @Override
            public void onSuccess(Response<MemoryBean> successResponse){
                super.onSuccess(successResponse);
                // A body whose getData() is null is dropped, so memoryPage never receives a page
                // without data.
                if (successResponse != null && successResponse.body() != null
                        && successResponse.body().getData() != null){
                    memoryPage.postValue(successResponse.body());
                }
            }
        });
    }

    public void loadMemoryIndex(){
        HashMap<String, String> httpParams = new HashMap<>();
        com.lzy.okgo.request.GetRequest getRequest = OkGo.get("https://api.example/illustrate/index");
        getRequest.execute(new JsonCallback<MemoryDetailInfoBean>(httpParams, MemoryDetailInfoBean.class) {
            @Override
            public void onSuccess(Response<MemoryDetailInfoBean> successResponse){
                super.onSuccess(successResponse);
                // The index is posted whenever a body is present; no field inside it is checked.
                if (successResponse != null && successResponse.body() != null ){
                    memoryDetail.postValue(successResponse.body());
                }
            }
        });
    }

    /**
     * All three arguments are sent as strings, and pageNumber is sent under the key number.
     */
    public void flipIllustrate(String illustrateId, String pageNumber, String posterId){
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("illustrate_id", illustrateId);
        httpParams.put("number",pageNumber);
        httpParams.put("poster_id",posterId);
        com.lzy.okgo.request.PostRequest postRequest = OkGo.post("https://api.example/illustrate/flip");
        postRequest.execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
            @Override
            public void onError(Response<EmptyBean> errorResponse){
                super.onError(errorResponse);
                // Failures reach observers through flipStartResult, so flipResult only ever sees
                // successful responses.
                flipStartResult.postValue(errorResponse.body());
            }

            @Override
            public void onSuccess(Response<EmptyBean> successResponse){
                super.onSuccess(successResponse);
                flipResult.postValue(successResponse.body() );
            }

        });
    }


    /**
     * Only success is handled, and the body is posted without a null check, so coverResult fires
     * for every successful response.
     */
    public void setCover(String illustrateId, String bookId){
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("illustrate_id", illustrateId);
        httpParams.put("book_id",bookId);
        com.lzy.okgo.request.PostRequest postRequest = OkGo.post("https://api.example/illustrate/cover");
        postRequest.execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
            @Override
            public void onSuccess(Response<EmptyBean> successResponse){
                super.onSuccess(successResponse);
                coverResult.postValue(successResponse.body() );
            }

        });
    }

}
