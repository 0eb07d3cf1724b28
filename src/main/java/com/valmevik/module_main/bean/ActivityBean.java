/*
 * Describes one campaign through public fields with plain getters: the page to open, the dialog
 * background, the share settings and a banner image. isNull is the check for whether any campaign
 * exists at all.
 */
package com.valmevik.module_main.bean;

/**
 * 运营活动（/other/activity），缓存在 "app_activity"。
 */
public class ActivityBean {
    public String id;
    public String url;
    public String title;
    /**
     * Kept as the int it arrives as, and getShowShareBtn returns it unchanged, so callers compare
     * the number themselves.
     */
    public int showShareBtn;
    public String dialogBgUrl;
    public String dialogBgText;
    public String shareType;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String shareThumb;
    public String shareDialogImg;
    public String pasterBannerImgUrl;

    /**
     * The server sends an empty id when there is no campaign.
     */
    public boolean isNull() {
        // A null id and an empty id both count as no campaign, but an id of spaces does not,
        // because isEmpty checks only the length.
        return id == null || id.isEmpty();
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getShowShareBtn() {
        return showShareBtn;
    }

    public String getDialogBgUrl() {
        return dialogBgUrl;
    }

    public String getDialogBgText() {
        return dialogBgText;
    }

    public String getShareType() {
        return shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareThumb() {
        return shareThumb;
    }

    public String getShareDialogImg() {
        return shareDialogImg;
    }

    public String getPasterBannerImgUrl() {
        return pasterBannerImgUrl;
    }
}
