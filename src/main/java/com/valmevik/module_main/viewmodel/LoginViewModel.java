/*
 * Handles two user API calls: requesting a phone verification code and posting the login itself. A
 * login reads any saved old-user record from Hawk to link the account. On success it writes the
 * auth tokens, the user, a new old-user record and the last login method back to Hawk, so the next
 * login carries them. A failure posts the exception message through the shared result and an empty
 * marker on loginError or sendCodeError. Both requests are tagged with the view model, so clearing
 * it cancels them.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import app.network.JsonCallback;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.LoginBean;
import com.valmevik.module_main.bean.OldUserBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.VerificationBean;

import java.util.HashMap;

/**
 * 功能描述：登录的ViewModel
 */
public class LoginViewModel extends BaseViewModel {

    public final MutableLiveData<LoginBean> loginResult = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> loginError = new MutableLiveData<>();

    public final MutableLiveData<VerificationBean> verification = new MutableLiveData<>();

    public final MutableLiveData<EmptyBean> sendCodeError = new MutableLiveData<>();

    /**
     * identifyType is final because the anonymous callback reads it to set user_last_login.
     * credential and avatar are sent only when non-empty. identifier and nickname are put into the
     * map unconditionally.
     */
    public void login(final String identifyType, String identifier,String credential,String nickName,String avatar) {
        OldUserBean oldUserBean = Hawk.get("old_user_info_bean");
        HashMap httpParams = new HashMap<>();
        httpParams.put("identify_type",identifyType);
        // When an earlier login saved an old-user record, its id is sent, along with the old open
        // id that matches the login type. For phone or any other type, only user_id is added.
        if (oldUserBean != null){
            httpParams.put("user_id", oldUserBean.getId());
            if (identifyType.equals("qq")){
                httpParams.put("old_openid", oldUserBean.getOld_qq_id());
            }else if (identifyType.equals("weixin")){
                httpParams.put("old_openid", oldUserBean.getOld_wechat_id());
            }
        }
        httpParams.put("identifier",identifier);
        if (!TextUtils.isEmpty(credential)) httpParams.put("credential",credential);
        httpParams.put("nickname",nickName);
        if (!TextUtils.isEmpty(avatar))  httpParams.put("avatar",avatar);
        com.lzy.okgo.request.PostRequest postRequest = OkGo.post("https://api.example/user/login");
        // Tagging with this lets BaseViewModel.onCleared cancel the request.
        postRequest.tag(this);
        postRequest.headers("ApiVersion", "3");
        postRequest.execute(new JsonCallback<LoginBean>(httpParams, LoginBean.class){
            @Override
            public void onError(Response<LoginBean> errorResponse) {
                super.onError(errorResponse);
                postMessage(errorResponse.getException().getMessage());
                loginError.postValue(new EmptyBean());
            }

            @Override
            public void onSuccess(Response<LoginBean> successResponse) {
                super.onSuccess(successResponse);
                // The response is acted on only when both auth and user are present. Otherwise
                // nothing is stored or posted, and loginError is not raised either.
                if (successResponse != null && successResponse.body() != null
                        && successResponse.body().getAuth() != null
                        && successResponse.body().getUser()!= null){
                    LoginBean loginBean = successResponse.body();
                    loginResult.postValue(loginBean);
                    //标记为已登录
                    Hawk.put("user_is_login",true);
                    //将登录信息写入缓存
                    Hawk.put("user_token_type", loginBean.getAuth().getToken_type());
                    Hawk.put("access_token", loginBean.getAuth().getAccess_token());
                    Hawk.put("user_token", loginBean.getAuth().getToken());
                    if (loginBean.getUser() != null){
                        UserBean userBean = loginBean.getUser();
                        Hawk.put("user_info_bean",loginBean.getUser());
                        // The old-user record is rebuilt from the new user, so the next login call
                        // reads these ids at its start.
                        Hawk.put("old_user_info_bean",
                                new OldUserBean(
                                        userBean.getId(),
                                        userBean.getOld_identify_type(),
                                        userBean.getOld_qq_id(),
                                        userBean.getOld_wechat_id(),
                                        userBean.getIs_handle_qq(),
                                        userBean.getIs_handle_wechat()
                                )
                        );
                    }
                    // The login method is stored as a code: qq becomes 1, weixin 2 and phone 3.
                    // Any other type leaves the previous user_last_login value in place.
                    if (identifyType.equals("qq")){
                        Hawk.put("user_last_login",1);
                    }else if (identifyType.equals("weixin")){
                        Hawk.put("user_last_login",2);
                    }else if (identifyType.equals("phone")){
                        Hawk.put("user_last_login",3);
                    }

                }
            }

        });

    }

    /**
     * No ApiVersion header is set here. Only the response object is checked, so a null body can
     * still be posted to verification.
     */
    public void sendVerificationCode(String phone){
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("phone",phone);
        com.lzy.okgo.request.PostRequest postRequest = OkGo.post("https://api.example/user/loginCode");
        postRequest.tag(this);
        postRequest.execute(new JsonCallback<VerificationBean>(httpParams, VerificationBean.class){
            @Override
            public void onError(Response<VerificationBean> errorResponse) {
                super.onError(errorResponse);
                // The error message reaches observers of result, while sendCodeError gives a
                // separate signal that carries no data.
                postMessage(errorResponse.getException().getMessage());
                sendCodeError.postValue(new EmptyBean());
            }

            @Override
            public void onSuccess(Response<VerificationBean> successResponse) {
                super.onSuccess(successResponse);
                if (successResponse != null ){
                    verification.postValue(successResponse.body());
                }
            }

        });
    }


}
