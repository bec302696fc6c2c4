/*
 * Base class for the Robolectric tests. Before each test it starts and resets the Backend, then
 * clears three static holders by reflection so nothing from an earlier test carries over; after
 * each test it cancels and stops the Volley queue. Subclasses use loginAs to store a user as a
 * login would, idleUntil to wait for replies on the main looper, and pending to see whether a
 * request is still queued.
 */
package jp.co.zenteno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;
import com.activeandroid.query.Delete;
import com.google.gson.JsonObject;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import org.robolectric.RuntimeEnvironment;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.logic.YYVolleyRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the backend stand-in runs from its seed data; the app starts fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        backend.reset();
        // one process per test run here: the request helper must not keep an earlier test's context
        Field instance = YYVolleyRequest.class.getDeclaredField("mJsonRequest");
        instance.setAccessible(true);
        instance.set(null, null);
        // nor the data that an earlier test's screens left in the shared holder
        Field data = DataManager.class.getDeclaredField("instance");
        data.setAccessible(true);
        java.lang.reflect.Constructor<DataManager> fresh = DataManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        data.set(null, fresh.newInstance());
        // nor a snackbar of an earlier test's screen that the support library still keeps as its current
        // one (held weakly: whether a later snackbar waits behind it would hang on the garbage collector)
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /** Requests still under way when a test ends are dropped, so their replies don't land in the next test. */
    @After
    public void dropRequests() {
        if (VolleyController.getInstance() != null) {
            // A filter that accepts every request cancels all of them, and stop then ends the
            // queue's dispatcher threads. The step is skipped when getInstance gives null.
            VolleyController.getInstance().getRequestQueue().cancelAll(request -> true);
            VolleyController.getInstance().getRequestQueue().stop();
        }
    }

    /** Leaves the state a login leaves: one stored user row (from the stand-in's users) and the preferences. */
    protected UserItemModel loginAs(String userId) {
        JsonObject user = backend.find("users", "id", userId);
        // All stored user rows are deleted first, so exactly one remains.
        new Delete().from(UserItemModel.class).execute();
        UserItemModel row = new UserItemModel();
        row.id = userId;
        row.name = Backend.s(user, "name");
        row.email = Backend.s(user, "email");
        row.avatar = Backend.s(user, "avatar");
        row.gender = Backend.s(user, "gender");
        row.access_token = Backend.s(user, "access_token");
        row.follower = Backend.s(user, "follower_count");
        row.following = Backend.s(user, "following_count");
        row.save();
        // Written through the same helper the app uses, into the application's preferences file.
        SharedPreferenceUtils.save(RuntimeEnvironment.getApplication(), "user_id", userId);
        SharedPreferenceUtils.save(RuntimeEnvironment.getApplication(), "access_token", row.access_token);
        return row;
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    protected void idleUntil(BooleanSupplier condition) {
        // A 15-second deadline. Each round idles the main looper so posted replies are delivered,
        // checks the condition, then sleeps 20 ms to let the network threads post more.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Whether a request whose url contains the part is still in the app's queue (not yet answered). */
    protected static boolean pending(String urlPart) {
        boolean[] found = {false};
        // cancelAll is used only to visit each queued request; the filter returns false, so
        // nothing is cancelled. The one-element array lets the lambda set the result.
        VolleyController.getInstance().getRequestQueue().cancelAll(request -> {
            found[0] |= request.getUrl().contains(urlPart);
            return false;
        });
        return found[0];
    }
}
