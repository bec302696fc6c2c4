/*
 * Stand-in for the Umeng social SDK (not served): the platforms one share service offers. The web
 * platforms (Sina, Tencent Weibo) are always there; the others once their handler was added.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {
    private static final Set<SHARE_MEDIA> HANDLED = new LinkedHashSet<>();
    private final Set<SHARE_MEDIA> removed = new LinkedHashSet<>();
    private final List<CustomPlatform> customPlatforms = new ArrayList<>();

    /** Called by a handler's addToSocialSDK(). */
    public static void addHandledPlatform(SHARE_MEDIA platform) {
        HANDLED.add(platform);
    }

    /**
     * The handler whose sign-in page answers under this request code: none, as the stand-in's
     * platforms sign in without a page of their own.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        // Always null in this stub, so an app's onActivityResult finds no handler to pass the
        // result to; the Umeng SDK returns the SSO handler added for that request code.
        return null;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA p : platforms) {
            removed.add(p);
        }
    }

    public void addCustomPlatform(CustomPlatform platform) {
        for (CustomPlatform p : customPlatforms) {
            if (p.mKeyword.equals(platform.mKeyword)) {
                customPlatforms.remove(p);
                break;
            }
        }
        customPlatforms.add(platform);
    }

    /** The platforms offered, in panel order. */
    public List<SHARE_MEDIA> getPlatforms() {
        Set<SHARE_MEDIA> all = new LinkedHashSet<>();
        all.add(SHARE_MEDIA.SINA);
        all.add(SHARE_MEDIA.TENCENT);
        all.addAll(HANDLED);
        all.removeAll(removed);
        return new ArrayList<>(all);
    }

    public List<CustomPlatform> getCustomPlatforms() {
        return customPlatforms;
    }
}
