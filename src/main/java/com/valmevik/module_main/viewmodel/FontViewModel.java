/*
 * Lists the files in the app's font directory and posts them as an array through fontFiles. When
 * that path is missing or is not a directory, an empty array is posted instead.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.download.DownloadTemplateEntity;
import app.support.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontViewModel extends BaseViewModel {

    public int pageIndex = 0;

    public int pageSize = 0;

    public MutableLiveData<File[]> fontFiles = new MutableLiveData<>();

    public MutableLiveData<Boolean> successState = new MutableLiveData<>();

    public List<DownloadTemplateEntity> fonts = new ArrayList<>();

    private void addFont(DownloadTemplateEntity font){
        if (fonts.size()==0){
            fonts.add(font);
        }else{
            if (!fonts.contains(font)){
                fonts.add(font);
            }
        }

    }

    /**
     * Runs on the calling thread; postValue passes the result to the main thread for observers.
     */
    public void loadFontFiles(){
        String savePath = StorageUtils.getFontDir();
        File file = new File(savePath);
        if (file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            fontFiles.postValue(files);
        }else {
            File[] files = new File[0];
            fontFiles.postValue(files);
        }
    }


}
