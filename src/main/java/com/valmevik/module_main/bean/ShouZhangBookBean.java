/*
 * Holds one book's data as public fields, each with a getter and setter, so a field read directly
 * or through its accessor gives the same value. Yes/no attributes such as is_default and is_flip
 * are stored as ints, while is_select is a boolean. Being Serializable, an instance can be written
 * whole through Java serialization, and no field is marked transient.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class ShouZhangBookBean implements Serializable {

    public String id;
    public String name;
    public String created_at;
    public int is_default;
    public int is_flip;
    public int page_num;
    public int type;
    /**
     * cover_res is an int and cover a String, so a cover can be given either way; the two are
     * independent and neither setter touches the other.
     */
    public int cover_res;
    public String cover;
    public String share_url;

    /**
     * Leaves every field at its Java default: Strings null, ints 0, is_select false.
     */
    public ShouZhangBookBean() {
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIs_flip() {
        return is_flip;
    }

    public void setIs_flip(int is_flip) {
        this.is_flip = is_flip;
    }

    public String getCover_id() {
        return cover_id;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public String cover_id;
    public String cover_name;

    public String getCover_name() {
        return cover_name;
    }

    public void setCover_name(String cover_name) {
        this.cover_name = cover_name;
    }

    public boolean is_select;
    public int num;//作品数量

    public int getCover_res() {
        return cover_res;
    }

    public void setCover_res(int cover_res) {
        this.cover_res = cover_res;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    /**
     * Sets only name, cover_res and type; id, cover, share_url and the other Strings stay null,
     * the ints stay 0 and is_select stays false, so callers needing those must set them
     * afterwards.
     */
    public ShouZhangBookBean(String name, int cover_res, int type) {
        this.name = name;
        this.cover_res = cover_res;
        this.type = type;
    }
}
