/*
 * Runs a GET for one JSON bean and routes the result into the caller's LiveData, so each view
 * model only picks the URL, tag and target.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

import app.network.JsonCallback;

/**
 * The plain list requests of the editor and sticker screens.
 */
final class BeanLoader {

    private BeanLoader() {
    }

    /**
     * GETs url, tagged with tag (the key the screens cancel by), and posts the body to target. A
     * failure posts only the message to owner's result, so the screens keep what they show.
     */
    static <T> void load(final BaseViewModel owner, String url, Object tag, Class<T> clazz, final MutableLiveData<T> target) {
        // No extra parameters are sent; the empty map just satisfies JsonCallback's constructor.
        OkGo.<T>get(url).tag(tag).execute(new JsonCallback<T>(new HashMap<String, String>(), clazz) {
            @Override
            public void onSuccess(Response<T> response) {
                // A null body is ignored, so target keeps the value it had.
                if (response.body() != null) {
                    target.postValue(response.body());
                }
            }

            @Override
            public void onError(Response<T> response) {
                owner.postMessage(response.getException().getMessage());
            }
        });
    }
}
