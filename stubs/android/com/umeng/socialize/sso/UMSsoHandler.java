/*
 * Stand-in for the Umeng social SDK (not served): a platform handler; adding it to the SDK makes
 * its platform offered by the share panels.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * Takes the result of the platform's sign-in page. The stand-in's platforms sign in without a
     * page of their own, so no sign-in is ever pending and there is nothing to complete.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
