/*
 * Stand-in for the Umeng social SDK (not served): an entry of the app's own in the share panel;
 * choosing it calls its click listener instead of sharing.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    public final String mKeyword;
    public final String mShowWord;
    public final int mIcon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String keyword, String showWord, int icon) {
        mKeyword = keyword;
        mShowWord = showWord;
        mIcon = icon;
    }
}
