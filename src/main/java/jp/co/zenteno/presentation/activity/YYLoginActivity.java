/*
 * Runs a two-step login: a tap starts the social SDK's OAuth for one platform, and its completion
 * forwards the platform's user data to YYCommonLogic. The logic reports back through
 * RequestSuccessed or RequestFailed. On success, the first user of DataManager's login data
 * replaces the stored UserItemModel row, and its id and token go to preferences before the screen
 * closes. On failure a toast is shown and the screen stays open for another try.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.data.entity.YYLoginEntity;
import jp.co.zenteno.utils.SharedPreferenceUtils;

/**
 * Login through a social platform: the platform's sign-in answers with its user, which
 * platform_login turns into our user. That user is stored as the only UserItemModel row and in
 * the preferences user_id / access_token, and the screen returns result 1.
 */
public class YYLoginActivity extends Activity implements IRequestCompleted {

    /**
     * Created with this activity as both context and callback, so its results arrive in
     * RequestSuccessed and RequestFailed.
     */
    private YYCommonLogic logic;
    private UMSocialService mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示为竖屏
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        logic = new YYCommonLogic(this, this);
        // The descriptor string names the SDK service instance used for login.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");

        // One listener serves all three buttons and picks the platform from the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.login_qq:
                        login(SHARE_MEDIA.QQ);
                        break;
                    case R.id.login_weixin:
                        login(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.login_sina:
                        login(SHARE_MEDIA.SINA);
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.login_qq).setOnClickListener(listener);
        findViewById(R.id.login_weixin).setOnClickListener(listener);
        findViewById(R.id.login_sina).setOnClickListener(listener);
    }

    private void login(SHARE_MEDIA platform) {
        // Hands the activity to the SDK for the platform's authorization and gets the outcome back
        // in this listener; only completion and cancel are handled.
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // platform.toString() gives the enum name, sent as the platform identifier; any
                // key missing from the bundle is passed on as null.
                logic.LoginOtherPlatform(platform.toString(), value.getString("uid"), value.getString("screen_name"),
                        value.getString("profile_image_url"), value.getString("access_token"));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Cancelling leaves the screen open so another platform can be chosen.
                Toast.makeText(YYLoginActivity.this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void RequestSuccessed(RequestCode code) {
        // Other request codes from the shared logic are ignored.
        if (code != RequestCode.LOGIN_OTHER_PLATFORM) {
            return;
        }
        // Assumes the logic filled userList with at least one user before reporting success; only
        // the first is used.
        YYLoginEntity.LoginUser user = DataManager.getInstance().mLoginData.userList.get(0);
        // Deleting first keeps exactly one stored user, which logout then clears with a single
        // delete.
        new Delete().from(UserItemModel.class).execute();
        UserItemModel item = new UserItemModel();
        // Field-by-field copy; a few names differ between the two types, e.g. accessToken goes to
        // access_token and following_count to following.
        item.id = user.id;
        item.name = user.name;
        item.email = user.email;
        item.password = user.password;
        item.gender = user.gender;
        item.status = user.status;
        item.rank = user.rank;
        item.birthday = user.birthday;
        item.avatar = user.avatar;
        item.access_token = user.accessToken;
        item.last_login = user.lastLogin;
        item.residence = user.residence;
        item.phone = user.phone;
        item.qq = user.qq;
        item.weixin = user.weixin;
        item.introduction = user.introduction;
        item.background = user.background;
        item.created = user.created;
        item.modified = user.modified;
        item.device_token = user.deviceToken;
        item.cs_type = user.cs_type;
        item.following = user.following_count;
        item.follower = user.follower_count;
        item.logout = user.logout;
        // Saved before the preferences are written, so both stores hold the same user before the
        // screen finishes.
        item.save();
        SharedPreferenceUtils.save(getApplicationContext(), "user_id", user.id);
        SharedPreferenceUtils.save(getApplicationContext(), "access_token", user.accessToken);
        // Result 1 comes with no data; the caller reads the user from the database or preferences.
        setResult(1);
        finish();
    }

    @Override
    public void RequestFailed(RequestCode code, String errorMessage) {
        // The server's message is dropped and one generic text is shown.
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YYLoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YYLoginActivity");
        MobclickAgent.onPause(this);
    }
}
