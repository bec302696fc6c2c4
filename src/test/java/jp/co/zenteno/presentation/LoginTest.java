/*
 * Tests the login screen's social sign-in and the settings screen's logout. signIn clicks a
 * platform button, types an account into the dialog that plays the platform's page and confirms
 * it; the tests then check the result code, the single UserItemModel row, the shared preferences
 * and the backend's users. Logging out must empty the same three places and return result 2.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import java.util.List;

import backend.Backend;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.SettingActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: log in through a social platform, log out in the settings. */
public class LoginTest extends AppTest {

    /** Signs in on the platform's page with the account; returns the login screen. */
    private Activity signIn(int button, String account) {
        // A fresh login screen per call, so results and finishing state belong to this sign-in
        // only.
        Activity login = Robolectric.buildActivity(YYLoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(page).getView()).setText(account);
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return login;
    }

    private String pref(Activity a, String key) {
        // Empty string is the default, so a missing key reads as empty, which the logout and
        // cancel tests rely on.
        return SharedPreferenceUtils.load(a, key, "");
    }

    @Test
    public void loginStoresTheKnownUserAndReturnsResult1() {
        Activity login = signIn(R.id.login_qq, "1001");
        idleUntil(login::isFinishing);
        // Result code 1 is the success code the list screens react to by reloading.
        assertEquals(1, shadowOf(login).getResultCode());
        List<UserItemModel> rows = new Select().from(UserItemModel.class).execute();
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).id);
        assertEquals("小林", rows.get(0).name);
        assertEquals("token-1", rows.get(0).access_token);
        assertEquals("1", rows.get(0).follower);
        assertEquals("1", pref(login, "user_id"));
        assertEquals("token-1", pref(login, "access_token"));
        // Still 3 users: a known platform account is matched, not created again.
        assertEquals(3, backend.rows("users").size());
    }

    @Test
    public void aNewPlatformUserIsCreatedAndReplacesTheStoredUser() {
        // User 2 is stored first, so the single row left afterwards shows the new user replaced
        // it.
        loginAs("2");
        Activity login = signIn(R.id.login_weixin, "amy");
        idleUntil(login::isFinishing);
        // The backend keys the new user by platform and account joined by a hyphen, here weixin
        // and amy.
        JsonObject created = backend.find("users", "platform_user_id", "weixin-amy");
        assertEquals("weixin", Backend.s(created, "platform"));
        List<UserItemModel> rows = new Select().from(UserItemModel.class).execute();
        assertEquals(1, rows.size());
        assertEquals(Backend.s(created, "id"), rows.get(0).id);
        assertEquals("amy", rows.get(0).name);
        assertEquals(Backend.s(created, "access_token"), pref(login, "access_token"));
        assertEquals(Backend.s(created, "id"), pref(login, "user_id"));
    }

    @Test
    public void cancelledSignInStoresNothing() {
        Activity login = Robolectric.buildActivity(YYLoginActivity.class).setup().get();
        login.findViewById(R.id.login_sina).performClick();
        // The negative button cancels the sign-in; a toast is shown and the screen stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertTrue(new Select().from(UserItemModel.class).execute().isEmpty());
        assertEquals("", pref(login, "user_id"));
    }

    @Test
    public void logoutClearsTheUserAndReturnsResult2() {
        loginAs("1");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logout).performClick();
        // Logout finishes at once with result 2, with no asynchronous wait.
        assertTrue(setting.isFinishing());
        assertEquals(2, shadowOf(setting).getResultCode());
        assertTrue(new Select().from(UserItemModel.class).execute().isEmpty());
        assertEquals("", pref(setting, "user_id"));
        assertEquals("", pref(setting, "access_token"));
    }
}
