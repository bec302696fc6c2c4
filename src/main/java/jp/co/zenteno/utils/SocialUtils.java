/*
 * Wraps the Umeng social SDK. initSocal registers WeChat, WeChat Moments, QQ and QZone handlers
 * for the given activity, using the app ids and keys written in the code. The two shareContent
 * overloads differ only in whether the image comes from a URL or a drawable resource id. Each
 * overload configures the service under "com.umeng.share", adds a copy-link entry that puts the
 * url on the system clipboard, and opens the share panel with the content followed by the url.
 */
package jp.co.zenteno.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import jp.co.zenteno.R;

/**
 * Define Share
 */
public class SocialUtils {
    public static void initSocal(Activity mActivity){
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(mActivity,appID,appSecret);
        wxHandler.addToSocialSDK();
        // 分享到微信朋友圈与处理
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,appID,appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // The QQ and QZone handlers are given the same app id and key strings.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }
    //分享网络图片
    public static void shareContent(final Activity mActivity, String shareContent, String imageUrl,final String url){

        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Removes the TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ and QZONE platforms from this service's
        // config each time, before the panel is opened.
        mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
        mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN) ;
        mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.getConfig().removePlatform(SHARE_MEDIA.QQ) ;
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);

        // The "copy_link" entry, labelled 复制链接 with copy_icon, has a click handler that ignores
        // the SDK's listener and entity. It copies only url, not the share text, to the clipboard
        // as plain text with a null label.
        final CustomPlatform customPlatform = new CustomPlatform("copy_link", "复制链接", R.drawable.copy_icon);
        customPlatform.mClickListener=new SocializeListeners.OnSnsPlatformClickListener(){
            @Override
            public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(null, url));
            }
        } ;
        mController.getConfig().addCustomPlatform(customPlatform);

        //设置分享内容
        mController.setShareContent(shareContent + url);

        //设置分享图片, 参数2为图片的url地址
        mController.setShareMedia(new UMImage(mActivity, imageUrl));
        // The panel opens with text that is shareContent followed directly by url, with no
        // separator: "See" and "/a" give "See/a". It also carries the image from imageUrl; false
        // is passed as the second argument.
        mController.openShare(mActivity,false);
    }
    //分享本地图片
    public static void shareContent(final Activity mActivity, String shareContent, int resources,final String url){

        // Runs the same steps as the URL overload; only the UMImage below is built from a drawable
        // resource id instead of an image URL.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
        mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN) ;
        mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.getConfig().removePlatform(SHARE_MEDIA.QQ) ;
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);

        final CustomPlatform customPlatform = new CustomPlatform("copy_link", "复制链接", R.drawable.copy_icon);
        customPlatform.mClickListener=new SocializeListeners.OnSnsPlatformClickListener(){
            @Override
            public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(null, url));
            }
        } ;
        mController.getConfig().addCustomPlatform(customPlatform);

        //设置分享内容
        mController.setShareContent(shareContent + url);

        //设置分享图片, 参数2为图片的资源id
        mController.setShareMedia(new UMImage(mActivity, resources));
        mController.openShare(mActivity,false);
    }
}
