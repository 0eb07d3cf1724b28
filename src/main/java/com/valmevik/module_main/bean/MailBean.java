/*
 * Holds one string, passwd, that is read through its getter.
 */
package com.valmevik.module_main.bean;

public class MailBean {
    /**
     * 手势密码（4位）
     */
    public String passwd;

    public String getPasswd() {
        return passwd;
    }
}
