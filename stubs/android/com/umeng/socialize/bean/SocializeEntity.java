/*
 * Stand-in for the Umeng social SDK (not served): what is shared (text, image) and, once shared,
 * to which platform; the share panel hands it back to the listener.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
    private String shareContent;
    private UMImage shareImage;
    private SHARE_MEDIA platform;

    public SocializeEntity(String shareContent, UMImage shareImage, SHARE_MEDIA platform) {
        this.shareContent = shareContent;
        this.shareImage = shareImage;
        this.platform = platform;
    }

    public String getShareContent() {
        return shareContent;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    /** The platform it was shared to; null while not shared yet. */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
