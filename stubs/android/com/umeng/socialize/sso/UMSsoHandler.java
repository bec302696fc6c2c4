/*
 * Stand-in for the Umeng social SDK (not served): a platform handler; adding it to the SDK makes
 * its platform offered by the share panels.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    /** The app's id and key on the platform matter only to the real platform. */
    protected UMSsoHandler(Activity activity, String appId, String appKey) {
    }

    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        SocializeConfig.addHandledPlatform(getPlatform());
    }
}
