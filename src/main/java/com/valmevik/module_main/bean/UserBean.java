/*
 * Holds a user's profile and account-link state as public fields, each with a getter and setter
 * that only read or write that field. Text attributes such as nickname, avatar, birthday and the
 * old_* identifiers are Strings, while sex, the is_* flags and every *_binding field are ints
 * whose values no code here interprets. No constructor is declared, so instances come from the
 * implicit no-argument one with Strings null and ints 0. Being Serializable, an instance can be
 * written whole through Java serialization.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    /*
    id	用户id
    nickname	昵称
    avatar	用户头像
    addr	地区
    passwd	是否设置密码
    number	账号
    is_handle_wechat	是否手动解绑过微信
    is_deleted	是否注销
    is_handle_qq	是否手动解绑过qq
    say	个签
    sex	性别
    birthday	生日
    qq_binding	QQ授权登录
    apple_binding	Apple授权登录
    weixin_binding	微信授权登录
    phone_binding	手机号绑定
    weibo_binding	微博登录
    old_identify_type	老的微信标识类型
    old_wechat_id	老的微信id
    old_qq_id	老的Qq登录id
    */

    public String id;
    public String nickname;
    public String avatar;
    public String addr;
    /**
     * passwd is a String, not a boolean, so any check on it has to look at its text; the getter
     * returns it unchanged.
     */
    public String passwd;
    public String number;
    /**
     * The is_handle_* and is_deleted fields are ints, so an unset value reads as 0, the same as
     * one explicitly stored as 0.
     */
    public int is_handle_wechat;
    public int is_deleted;
    public int is_handle_qq;
    public String say;
    /**
     * sex is an int whose values are not mapped to anything in this class.
     */
    public int sex;
    public String birthday;
    /**
     * The five *_binding flags are separate ints with no shared state, so setting one never
     * changes another.
     */
    public int qq_binding;
    public int apple_binding;
    public int weixin_binding;
    public int phone_binding;
    public int weibo_binding;
    /**
     * The old_* fields are Strings and stay null until set, unlike the int flags above, which
     * default to 0.
     */
    public String old_identify_type;
    public String old_wechat_id;
    public String old_qq_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getIs_handle_wechat() {
        return is_handle_wechat;
    }

    public void setIs_handle_wechat(int is_handle_wechat) {
        this.is_handle_wechat = is_handle_wechat;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getIs_handle_qq() {
        return is_handle_qq;
    }

    public void setIs_handle_qq(int is_handle_qq) {
        this.is_handle_qq = is_handle_qq;
    }

    public String getSay() {
        return say;
    }

    public void setSay(String say) {
        this.say = say;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getQq_binding() {
        return qq_binding;
    }

    public void setQq_binding(int qq_binding) {
        this.qq_binding = qq_binding;
    }

    public int getApple_binding() {
        return apple_binding;
    }

    public void setApple_binding(int apple_binding) {
        this.apple_binding = apple_binding;
    }

    public int getWeixin_binding() {
        return weixin_binding;
    }

    public void setWeixin_binding(int weixin_binding) {
        this.weixin_binding = weixin_binding;
    }

    public int getPhone_binding() {
        return phone_binding;
    }

    public void setPhone_binding(int phone_binding) {
        this.phone_binding = phone_binding;
    }

    public int getWeibo_binding() {
        return weibo_binding;
    }

    public void setWeibo_binding(int weibo_binding) {
        this.weibo_binding = weibo_binding;
    }

    public String getOld_identify_type() {
        return old_identify_type;
    }

    public void setOld_identify_type(String old_identify_type) {
        this.old_identify_type = old_identify_type;
    }

    public String getOld_wechat_id() {
        return old_wechat_id;
    }

    public void setOld_wechat_id(String old_wechat_id) {
        this.old_wechat_id = old_wechat_id;
    }

    public String getOld_qq_id() {
        return old_qq_id;
    }

    public void setOld_qq_id(String old_qq_id) {
        this.old_qq_id = old_qq_id;
    }
}
