/*
 * Records the previous login's id, login type, the two account ids and two int flags, all set at
 * once by the constructor. Only id and the two account ids have getters, so the other fields are
 * read directly.
 */
package com.valmevik.module_main.bean;

/**
 * What the next login sends about the previous one (Hawk "old_user_info_bean").
 */
public class OldUserBean {
    public String id;
    public String old_identify_type;
    public String old_qq_id;
    public String old_wechat_id;
    /**
     * The handle flags are ints, not booleans, and are kept exactly as passed.
     */
    public int is_handle_qq;
    public int is_handle_wechat;

    public OldUserBean(String id, String old_identify_type, String old_qq_id, String old_wechat_id,
                       int is_handle_qq, int is_handle_wechat) {
        this.id = id;
        this.old_identify_type = old_identify_type;
        this.old_qq_id = old_qq_id;
        this.old_wechat_id = old_wechat_id;
        this.is_handle_qq = is_handle_qq;
        this.is_handle_wechat = is_handle_wechat;
    }

    public String getId() {
        return id;
    }

    public String getOld_qq_id() {
        return old_qq_id;
    }

    public String getOld_wechat_id() {
        return old_wechat_id;
    }
}
