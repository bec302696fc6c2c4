/*
 * Stand-in for the Umeng social SDK (not served): the image of a share, by url or by resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    /** The image's url, or null for a resource image. */
    public String toUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }
}
