/*
 * Stand-in for the Umeng social SDK (not served): the callbacks of sharing and of platform sign-in.
 */
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * The Umeng SDK's listeners also have onStart, and the auth listener has onError; these stubs
 * leave them out.
 */
public class SocializeListeners {
    /** A share ended: eCode 200 when shared; entity holds what was shared and where. */
    public interface SnsPostListener {
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    /** A custom panel entry was chosen. */
    public interface OnSnsPlatformClickListener {
        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }

    /** A platform sign-in ended: value holds uid, screen_name, profile_image_url and access_token. */
    public interface UMAuthListener {
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }
}
