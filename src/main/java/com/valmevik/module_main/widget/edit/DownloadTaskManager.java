/*
 * Loads a set of brush images at the same time through BitmapLoadTask and reports once when every
 * task has finished. Each path becomes a BrushWrap that carries its list index. success and error
 * count the results, and the call that brings their sum up to the path count sends a single
 * onLoad. That call passes null if any load failed, or otherwise a BrushParamBean with the wraps
 * sorted. With an empty path list no task starts, so onLoad is never called.
 */
package com.valmevik.module_main.widget.edit;

import app.common.util.SdkManager;

import com.valmevik.module_main.bean.BrushParamBean;
import com.valmevik.module_main.bean.BrushWrap;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadTaskManager {
    /**
     * Shared by every getBrushBitmap call on this instance and never reset.
     */
    public int error = 0;
    public int success = 0;

    public void getBrushBitmap(List<String> imagePaths, ConfigBean.ContentBean.ViewsBean data, boolean local, OnBrushLoadListener loadListener) {
        // The number of results to wait for; success and error are compared against it after each
        // result.
        int count = imagePaths.size();
        List<BrushWrap> brushWrapList = new ArrayList<>();
        for (int i = 0, size = imagePaths.size(); i < size; i++) {
            new BitmapLoadTask.Builder()
                    .setBrushWrap(new BrushWrap(i, imagePaths.get(i)))
                    .setOnLoadListener(new BitmapLoadTask.OnLoadListener() {
                        @Override
                        public void onSuccess(BrushWrap brushWrap) {
                            // Results arrive in completion order, so the list is sorted before it
                            // is delivered, using BrushWrap's own ordering of the wraps built with
                            // their path index.
                            brushWrapList.add(brushWrap);
                            success++;
                            if (error + success == count) {
                                SdkManager.getInstance().dismiss();
                                if (error > 0) {
                                    if (loadListener != null) {
                                        loadListener.onLoad(null, data);
                                    }
                                } else {
                                    Collections.sort(brushWrapList);
                                    if (loadListener != null) {
                                        loadListener.onLoad(new BrushParamBean(data.getBrushType(), brushWrapList), data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            error++;
                            if (error + success == count) {
                                if (loadListener != null) {
                                    loadListener.onLoad(null, data);
                                }
                            }
                        }
                    })
                    .setLocal(local)
                    .build()
                    .load();
        }
    }
}
