/*
 * Downloads a user's journal JSON from object storage into a cache file and publishes the outcome
 * through userJson. downJson takes the object key from the URL, then on an IO coroutine optionally
 * deletes the cached file and calls ObsHelper.download, whose callback posts the file on success
 * or null on failure.
 */
package com.valmevik.module_main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.obs.ObsHelper
import app.storage.ObsConfig
import app.support.StorageUtils
import com.blankj.utilcode.util.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserShouZhangModel : BaseViewModel() {

    /**
     * Holds the downloaded file, or null when the URL yields no key or the download fails, so
     * observers must handle null.
     */
    val userJson = MutableLiveData<File>()

    /**
     * 下载用户手账
     */
    fun downJson(
        jsonUrl: String,
        jsonCachePath: String,
        fileName: String,
        isDelete: Boolean
    ) {
        var name: String? = null

        // 取 "com/" 之后的部分作为对象 key
        if (jsonUrl.contains("com/")) {
            name = jsonUrl.split("com/")[1]
        }
        if (name == null) {
            userJson.postValue(null)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val file = File(StorageUtils.getSubDir(jsonCachePath) + "/" + fileName)
            // Deleting first makes the download write a fresh copy instead of reusing the cached
            // file.
            if (isDelete) {
                FileUtils.delete(file)
            }
            ObsHelper.download(ObsConfig.getBucketName(),
                name!!,
                file,
                object : ObsHelper.ResultCallBack {
                    override fun onSuccess() {
                        userJson.postValue(file)
                    }

                    override fun onFailure() {
                        userJson.postValue(null)
                    }
                })
        }
    }
}
