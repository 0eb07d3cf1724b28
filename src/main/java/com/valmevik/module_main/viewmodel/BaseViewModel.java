/*
 * Base for the view models below: each subclass gets a shared result LiveData for messages, and
 * any request tagged with the view model is cancelled when the view model is cleared.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lzy.okgo.OkGo;

import com.valmevik.module_main.bean.CommonResultBean;

public abstract class BaseViewModel extends ViewModel {

    public final MutableLiveData<CommonResultBean> result = new MutableLiveData<>();

    public MutableLiveData<CommonResultBean> getResult() {
        return result;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        //取消以本ViewModel为标记的请求
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Uses postValue, so it can be called from network callback threads as well as the main
     * thread.
     */
    public void postMessage(String message){
        getResult().postValue(new CommonResultBean(message));
    }
}
