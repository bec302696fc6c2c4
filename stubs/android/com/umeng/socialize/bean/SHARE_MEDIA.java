/*
 * Stand-in for the Umeng social SDK (not served; sharing and platform sign-in are outside
 * services): the platforms the share panel and the sign-in know, with the word each shows.
 */
package com.umeng.socialize.bean;

/**
 * Only six platforms here; the Umeng SDK's enum lists many more.
 */
public enum SHARE_MEDIA {
    SINA("新浪微博"), TENCENT("腾讯微博"), QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The platform's name as the panel and the sign-in page show it. */
    public String getLabel() {
        return label;
    }

    /** The platform's key ("qq", "weixin", …), as a sign-in names it to the app's server. */
    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
