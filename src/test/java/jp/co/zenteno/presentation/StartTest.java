/*
 * Robolectric tests for the splash screen that the launcher opens and for the top screen's tabs.
 * launch() resolves the package's launcher intent, checks that it names YYSplashActivity and
 * builds that activity through its whole lifecycle. nextStarted() waits until the splash has
 * queued a started activity and then consumes it. Each test first sets shared state (preferences,
 * the location and connectivity shadows, the DataManager singleton, backend rows). It then asserts
 * what the splash wrote back, or which screen or dialog followed.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYSearchConditionEntity;
import jp.co.zenteno.presentation.activity.YYSplashActivity;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import jp.co.zenteno.presentation.fragment.DiscoverFragment;
import jp.co.zenteno.presentation.fragment.HospitalProductFragment;
import jp.co.zenteno.presentation.fragment.LocalProductFragment;
import jp.co.zenteno.presentation.fragment.YYSelfFragment;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J1 the start (splash) and J2 the top screen's tabs. */
public class StartTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The launcher activity, started as the launcher starts it. */
    private YYSplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(YYSplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the lifecycle from create through resume, so whatever the splash starts on
        // launch is already under way when this returns.
        return Robolectric.buildActivity(YYSplashActivity.class, launcher).setup().get();
    }

    private Intent nextStarted(YYSplashActivity splash) {
        // peek leaves the intent queued, so the wait can poll it; get then removes it, so a later
        // get sees the next start or null.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashReachesTopScreen() {
        // The user id is blanked right after loginAs, so the "2" asserted later must be written
        // again by the splash flow.
        loginAs("2");
        SharedPreferenceUtils.save(app, "user_id", "");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(139.76);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The asserts below expect exactly this fix, 35.68 and 139.76, in DataManager's
        // userLatitude and userLangitude.
        shadowOf(lm).simulateLocation(fix);
        // A fresh entity has a null searchCriteriaList, so the later wait ends only once the
        // splash has loaded it.
        DataManager.getInstance().mSearchCondition = new YYSearchConditionEntity();

        YYSplashActivity splash = launch();
        assertEquals(YYTopActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(35.68, DataManager.getInstance().userLatitude, 1e-9);
        assertEquals(139.76, DataManager.getInstance().userLangitude, 1e-9);
        assertEquals("2", SharedPreferenceUtils.load(app, "user_id", ""));
        assertEquals("token-2", SharedPreferenceUtils.load(app, "access_token", ""));
        idleUntil(() -> DataManager.getInstance().mSearchCondition.searchCriteriaList != null);
        assertEquals("美食", DataManager.getInstance().mSearchCondition.searchCriteriaList.get(0).categoryList.get(1).title);
    }

    @Test
    public void forcedUpdateOffersOnlyTheUpdateAndOptionalOneAlsoSkip() {
        // force_update 1 gives the forced dialog: its positive button is hidden, and the negative
        // one opens the download address instead of the top screen.
        backend.find("app_versions", "version", "1.3").addProperty("force_update", 1);
        YYSplashActivity splash = launch();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本已经上线啦！", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://app-download.example/app_download/app-release.apk", update.getDataString());
        // The update intent was the only start, so the forced case does not go on to the top
        // screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        backend.find("app_versions", "version", "1.3").addProperty("force_update", 2);
        YYSplashActivity again = launch();
        // getLatestAlertDialog still returns the first launch's dialog, so the wait is for a
        // different instance, not for a non-null one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With force_update 2 the same negative button leads on to the top screen.
        assertEquals(YYTopActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void offlineAsksToRetry() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        YYSplashActivity splash = launch();
        // With no active network the offline dialog is already showing when setup returns, so it
        // is read without waiting.
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有网络", shadowOf(offline).getTitle().toString());

        // Connectivity comes back before retry is pressed, so the retry's check passes and the
        // splash goes on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(YYTopActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        shadowOf(cm).setActiveNetworkInfo(null);
        YYSplashActivity cancelled = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the offline dialog finishes the splash once the looper has run the click.
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragment() {
        // Opening on tab 2 lets the clicks below reach every other tab, and each click changes the
        // selection.
        YYTopActivity top = Robolectric.buildActivity(YYTopActivity.class,
                new Intent(app, YYTopActivity.class).putExtra("current_tab", 2)).setup().get();
        assertTrue(shown(top) instanceof DiscoverFragment);
        TabHost tabs = (TabHost) top.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {LocalProductFragment.class, HospitalProductFragment.class, DiscoverFragment.class, YYSelfFragment.class};
        for (int tab : new int[] {3, 0, 1}) {
            tabs.getTabWidget().getChildTabViewAt(tab).performClick();
            assertTrue(fragments[tab].isInstance(shown(top)));
        }
    }

    private Fragment shown(YYTopActivity top) {
        // Fragment transactions commit asynchronously, so the looper is idled before toptabcontent
        // is asked for its fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return top.getSupportFragmentManager().findFragmentById(R.id.toptabcontent);
    }
}
