/*
 * Stand-in for the Umeng social SDK (not served): the image of a share, by url or by resource
 * (it matters only to the platform shared to).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * Both constructors ignore their arguments in this stub.
     */
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
