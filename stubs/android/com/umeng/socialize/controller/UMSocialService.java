/*
 * Stand-in for the Umeng social SDK (not served; sharing and platform sign-in are outside
 * services). Sharing: the panel lists the offered platforms and the custom entries; sharing to a
 * platform tells the listener which one it was shared to. Sign-in: the platform's sign-in page asks
 * for the account and answers with the platform's user id, name, avatar and a new token.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    /** What is shared matters only to the platform shared to. */
    public void setShareContent(String content) {
    }

    /**
     * Empty here, as is setShareContent, so neither text nor image is kept; the Umeng SDK attaches
     * both to the next share.
     */
    public void setShareMedia(UMImage media) {
    }

    /** Shares the set text and image to the platform; the listener gets the platform shared to. */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        // Nothing is sent here, and the listener is called at once on the caller's thread; the
        // Umeng SDK posts to the platform first.
        boolean offered = config.getPlatforms().contains(platform);
        SocializeEntity entity = new SocializeEntity(offered ? platform : null);
        if (listener != null) {
            listener.onComplete(platform, offered ? 200 : 40000, entity);
        }
    }

    /** Opens the share panel: the offered platforms, then the custom entries (the flag changes nothing here). */
    public void openShare(final Activity activity, boolean flag) {
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        final List<CustomPlatform> custom = new ArrayList<>(config.getCustomPlatforms());
        String[] words = new String[platforms.size() + custom.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = i < platforms.size() ? platforms.get(i).getLabel() : custom.get(i - platforms.size()).mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < platforms.size()) {
                    postShare(activity, platforms.get(which), null);
                } else {
                    CustomPlatform p = custom.get(which - platforms.size());
                    if (p.mClickListener != null) {
                        p.mClickListener.onClick(activity, new SocializeEntity(null), null);
                    }
                }
            }
        }).show();
    }

    /**
     * The platform's sign-in page: the account typed there is the platform user; its id is
     * "<platform>-<account>", its name the account, it has no avatar, and each sign-in gets a new token.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        // A plain dialog stands in for the platform's own authorization, so every field comes from
        // the typed account and not from the platform.
        final EditText account = new EditText(context);
        account.setHint("账号");
        new AlertDialog.Builder(context).setTitle(platform.getLabel() + "登录").setView(account)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            listener.onCancel(platform);
                            return;
                        }
                        Bundle value = new Bundle();
                        value.putString("uid", platform + "-" + name);
                        value.putString("screen_name", name);
                        value.putString("profile_image_url", "");
                        value.putString("access_token", UUID.randomUUID().toString());
                        listener.onComplete(value, platform);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(platform);
                    }
                }).show();
    }
}
