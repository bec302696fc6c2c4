/*
 * A full-width popup whose content is a vertical white LinearLayout of text rows, rebuilt each
 * time oneKeyShare runs: a title row, one row per platform from the Umeng service config, and a
 * cancel row. A platform row posts the prepared content through the UMSocialService, then closes
 * the panel and shows a toast with the outcome.
 */
package jp.co.zenteno.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * The share panel: oneKeyShare sets what is shared and lists the platforms the Umeng social
 * service offers, showAtLocation shows the panel, and choosing a platform shares to it.
 */
public class UMShareAgent extends PopupWindow {
    private final Activity mActivity;
    private final LinearLayout mPanel;
    /**
     * Every instance asks the factory for the service under the same descriptor; oneKeyShare sets
     * its content before any platform row exists to post it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private UMShareAgent(Activity activity) {
        // The last argument makes the popup focusable, so it receives touches and the back key.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mPanel = (LinearLayout) getContentView();
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
    }

    public static UMShareAgent getInstance(Activity activity) {
        // A new panel on every call; nothing is kept between calls.
        return new UMShareAgent(activity);
    }

    /**
     * The title heads the panel; the text with the url and the image are what is shared. No caller
     * sets the flag and it changes nothing.
     */
    public void oneKeyShare(Activity activity, boolean flag, String title, String text, String imageUrl, String url) {
        mController.setShareContent(text + " " + url);
        mController.setShareMedia(new UMImage(activity, imageUrl));
        // Rows are cleared first, so calling oneKeyShare again does not stack a second set.
        mPanel.removeAllViews();
        addRow(title, null);
        for (SHARE_MEDIA platform : mController.getConfig().getPlatforms()) {
            addRow(platform.getLabel(), platform);
        }
        // The cancel row only closes the panel; the title row gets no listener at all.
        addRow("取消", null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private TextView addRow(String word, final SHARE_MEDIA platform) {
        TextView row = new TextView(mActivity);
        row.setText(word);
        row.setTextColor(Color.DKGRAY);
        row.setPadding(40, 30, 40, 30);
        if (platform != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                            dismiss();
                            // eCode 200 counts as success and names the platform; any other code
                            // shows the failure text.
                            Toast.makeText(mActivity, eCode == 200 ? "已分享到" + media.getLabel() : "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        mPanel.addView(row);
        return row;
    }
}
