/*
 * Reads and changes the signed-in user's profile on the backend and keeps the copy cached under
 * Hawk key "user_info_bean" in step with it. Each outcome goes out on its own LiveData, and
 * request errors go to postMessage. A profile update copies the sent fields into the cached user
 * instead of fetching it again. A bind success triggers a fresh fetch that fills the cache before
 * bindResultLiveData fires. An avatar upload puts the file in the object store and posts the new
 * object's URL.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import java.io.File;
import java.util.HashMap;

import app.common.util.AvatarUrls;
import app.network.JsonCallback;
import app.obs.ObsHelper;
import app.storage.ObsConfig;
import app.util.TaskExecutor;

/**
 * 用户资料：获取、修改、头像上传、绑定登录方式、注销。
 */
public class UserViewModel extends BaseViewModel {

    /**
     * The same URL is used with GET to fetch, POST to update and DELETE to remove the account,
     * each with header ApiVersion 2.
     */
    private static final String USER_SELF_URL = "https://api.example/user/self";

    public final MutableLiveData<UserBean> userInfoLiveData = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> profileUpdateLiveData = new MutableLiveData<>();

    /**
     * 账号已注销
     */
    public final MutableLiveData<EmptyBean> accountDeletedLiveData = new MutableLiveData<>();

    /**
     * 绑定成功，且 "user_info_bean" 已刷新
     */
    public final MutableLiveData<EmptyBean> bindResultLiveData = new MutableLiveData<>();

    /**
     * 绑定请求已返回（成功或失败）
     */
    public final MutableLiveData<EmptyBean> bindFinishedLiveData = new MutableLiveData<>();

    /**
     * 新头像的地址
     */
    public final MutableLiveData<String> uploadUrlLiveData = new MutableLiveData<>();

    /**
     * Public form: no extra LiveData is told when the fetch ends.
     */
    public void loadUserInfo() {
        loadUserInfo(null);
    }

    /**
     * Stores the user in "user_info_bean", posts it, then posts to done (if given).
     */
    private void loadUserInfo(final MutableLiveData<EmptyBean> done) {
        OkGo.<UserBean>get(USER_SELF_URL).tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<UserBean>(new HashMap<String, String>(), UserBean.class) {
                    @Override
                    public void onSuccess(Response<UserBean> response) {
                        // With a null body nothing is cached or posted, and done is not posted
                        // either.
                        if (response.body() != null) {
                            // The cache is written before posting, so observers that read Hawk see
                            // the new user.
                            Hawk.put("user_info_bean", response.body());
                            userInfoLiveData.postValue(response.body());
                            if (done != null) {
                                done.postValue(new EmptyBean());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<UserBean> response) {
                        postMessage(response.getException().getMessage());
                    }
                });
    }

    /**
     * Sends the non-empty fields only; on success the cached user gets the same values.
     */
    public void updateProfile(final String nickname, final String say, final String avatar, final String sex, final String birthday) {
        // Null and empty values are left out, so a field cannot be cleared to empty through this
        // method.
        HashMap<String, String> httpParams = new HashMap<>();
        putIfNotEmpty(httpParams, "nickname", nickname);
        putIfNotEmpty(httpParams, "say", say);
        putIfNotEmpty(httpParams, "avatar", avatar);
        putIfNotEmpty(httpParams, "sex", sex);
        putIfNotEmpty(httpParams, "birthday", birthday);
        OkGo.<EmptyBean>post(USER_SELF_URL).tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        // Only the fields that were sent are copied into the cached user. sex
                        // arrives as text and is stored as an int, so "2" becomes 2.
                        UserBean user = Hawk.get("user_info_bean");
                        if (user != null) {
                            if (!TextUtils.isEmpty(nickname)) user.nickname = nickname;
                            if (!TextUtils.isEmpty(say)) user.say = say;
                            if (!TextUtils.isEmpty(avatar)) user.avatar = avatar;
                            if (!TextUtils.isEmpty(sex)) user.sex = Integer.parseInt(sex);
                            if (!TextUtils.isEmpty(birthday)) user.birthday = birthday;
                            Hawk.put("user_info_bean", user);
                        }
                        // Posted even when no user is cached.
                        profileUpdateLiveData.postValue(new EmptyBean());
                    }

                    @Override
                    public void onError(Response<EmptyBean> response) {
                        postMessage(response.getException().getMessage());
                    }
                });
    }

    private static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Uploads the avatar to the object store (the key AvatarUrls names) and posts its URL.
     */
    public void uploadAvatar(final File file) {
        // The upload runs on TaskExecutor, not on the caller's thread.
        TaskExecutor.getInstance().execute(() -> {
            // The current time in milliseconds feeds the key, so each upload gets a new object
            // key.
            final String key = AvatarUrls.getAvatarPath(String.valueOf(System.currentTimeMillis()));
            ObsHelper.upload(ObsConfig.getBucketName(), key, file, new ObsHelper.ResultCallBack() {
                @Override
                public void onSuccess() {
                    // The URL is built from the same bucket and key that were uploaded.
                    uploadUrlLiveData.postValue(ObsHelper.getObjectUrl(ObsConfig.getBucketName(), key));
                }

                @Override
                public void onFailure() {
                    postMessage("头像上传失败");
                }
            });
        });
    }

    /**
     * type: qq / weixin / phone; credential: the SMS code for phone, else "".
     */
    public void bindAccount(String type, String identifier, String credential) {
        // type and identifier are always sent. credential is left out when empty, as it is for qq
        // and weixin.
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("identify_type", type);
        httpParams.put("identifier", identifier);
        putIfNotEmpty(httpParams, "credential", credential);
        OkGo.<EmptyBean>post("https://api.example/user/bind").tag(this)
                .execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        // bindFinishedLiveData fires first so the page can end its waiting state.
                        // bindResultLiveData fires only once the refetch has refreshed the cache.
                        bindFinishedLiveData.postValue(new EmptyBean());
                        //刷新绑定状态
                        loadUserInfo(bindResultLiveData);
                    }

                    @Override
                    public void onError(Response<EmptyBean> response) {
                        // On failure only the finished signal and the message go out, and there is
                        // no refetch.
                        bindFinishedLiveData.postValue(new EmptyBean());
                        postMessage(response.getException().getMessage());
                    }
                });
    }

    /**
     * 注销账号（清除本地登录信息由页面完成）
     */
    public void deleteAccount() {
        OkGo.<EmptyBean>delete(USER_SELF_URL).tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(new HashMap<String, String>(), EmptyBean.class) {
                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        accountDeletedLiveData.postValue(new EmptyBean());
                    }

                    @Override
                    public void onError(Response<EmptyBean> response) {
                        postMessage(response.getException().getMessage());
                    }
                });
    }
}
