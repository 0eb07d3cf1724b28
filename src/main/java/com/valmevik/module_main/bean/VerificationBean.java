/*
 * Holds the code field of a verification-code reply as plain text.
 */
package com.valmevik.module_main.bean;

public class VerificationBean {
    /**
     * 短信验证码
     */
    public String code;

    public String getCode() {
        return code;
    }
}
