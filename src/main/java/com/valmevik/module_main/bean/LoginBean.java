/*
 * Holds the login answer, made of auth with its token fields and the user.
 */
package com.valmevik.module_main.bean;

/**
 * 登录结果（/user/login）。
 */
public class LoginBean {
    public AuthBean auth;
    public UserBean user;

    public AuthBean getAuth() {
        return auth;
    }

    public UserBean getUser() {
        return user;
    }

    public static class AuthBean {
        /**
         * token_type, access_token and token are kept as separate strings, and nothing here joins
         * them.
         */
        public String token_type;
        public String access_token;
        public String token;

        public String getToken_type() {
            return token_type;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getToken() {
            return token;
        }
    }
}
