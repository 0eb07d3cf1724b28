/*
 * Carries the data of one share action between screens: its kind, the link, title, text, thumbnail
 * and the picture shown in the share dialog. Being Serializable lets it travel whole as an Intent
 * extra. Every field is final and set in one constructor call, so a receiver gets a fixed
 * snapshot.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * Share data handed to WebActivity ("shareInfo"); shareType is "img" or "url".
 */
public class ShareInfoBean implements Serializable {
    /**
     * Stored exactly as given; nothing here checks it against the two kinds.
     */
    public final String shareType;
    public final String shareUrl;
    public final String shareTitle;
    public final String shareContent;
    public final String shareThumb;
    public final String shareDialogImg;

    public ShareInfoBean(String shareType, String shareUrl, String shareTitle, String shareContent,
                         String shareThumb, String shareDialogImg) {
        this.shareType = shareType;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareThumb = shareThumb;
        this.shareDialogImg = shareDialogImg;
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
}
