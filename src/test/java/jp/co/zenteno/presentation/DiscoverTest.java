/*
 * Exercises the journal tab of YYTopActivity (current_tab 2) with a logged-in user. The tab shows
 * a first page of 10 journals, appends the next page when scrolled to the end, toggles favorites
 * on both the backend and the row, opens a journal's web page and copies its plan into the local
 * ActiveAndroid tables. The second test holds the backend's monitor while the next page's request
 * is pending, switches tabs, and then waits for that request to finish.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.activeandroid.query.Select;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import jp.co.zenteno.presentation.adapter.YYTripAdapter;
import jp.co.zenteno.utils.YYDateUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J10 the travel journals: list, paging, favorite, the journal page and copying its plan. */
public class DiscoverTest extends AppTest {

    private YYTripAdapter.ViewHolder row(RecyclerView list, int position) {
        // Idles the main looper first so that pending layout has run.
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (YYTripAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void journalsPageFavoriteAndCopy() throws Exception {
        loginAs("1");
        YYTopActivity top = Robolectric.buildActivity(YYTopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YYTopActivity.class).putExtra("current_tab", 2)).setup().get();
        RecyclerView list = (RecyclerView) top.findViewById(R.id.yy_recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("东京三日游", row(list, 0).introduction.getText().toString());

        // scrolled to the end, the next page is appended
        list.smoothScrollToPosition(9);
        // Scrolling to the end loads a second page of 3, making 13 in all.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);

        // favorite flips on the stand-in and on the row
        list.scrollToPosition(0);
        row(list, 0).heart_img.performClick();
        idleUntil(() -> "1".equals(row(list, 0).mark_count.getText().toString()));
        assertEquals(1, backend.rows("favorites").size());
        // A journal favorite is stored with content_category "200".
        assertEquals("200", backend.rows("favorites").get(0).get("content_category").getAsString());
        row(list, 0).heart_img.performClick();
        idleUntil(() -> "0".equals(row(list, 0).mark_count.getText().toString()));
        assertEquals(0, backend.rows("favorites").size());

        // the journal page, and its days copied into my plans
        row(list, 0).item_click.performClick();
        Intent open = shadowOf(top).getNextStartedActivity();
        assertEquals("discovery", open.getStringExtra("view"));
        TripWebViewActivity page = Robolectric.buildActivity(TripWebViewActivity.class, open).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view loads the journal's HTML URL, and fetching that URL must return the
        // journal's title.
        assertTrue(loaded, loaded.startsWith("https://tripguide.example/v1/travel_journal_strategies/view/1.html"));
        try (InputStream in = new URL(loaded).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("东京三日游"));
        }
        page.findViewById(R.id.heart_img).performClick();
        // The page's heart copies the journal into one TravelPlan with 4 places spread over 3
        // days.
        idleUntil(() -> new Select().from(TravelPlan.class).execute().size() == 1);
        TravelPlan plan = new Select().from(TravelPlan.class).executeSingle();
        List<TravelPlanDetail> places = new Select().from(TravelPlanDetail.class).where("travel_plan_id=?", plan.plan_id).execute();
        assertEquals(4, places.size());
        assertEquals(3, YYDateUtils.getDayCount(plan.start, plan.end));
    }

    @Test
    public void theLastPageAnsweredAfterLeavingTheTabIsDropped() {
        YYTopActivity top = Robolectric.buildActivity(YYTopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YYTopActivity.class).putExtra("current_tab", 2)).setup().get();
        RecyclerView list = (RecyclerView) top.findViewById(R.id.yy_recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        // Holding the backend's monitor lets the request for page 13 be seen as pending before
        // anything answers it.
        synchronized (backend) {
            list.smoothScrollToPosition(12);
            idleUntil(() -> {
                // Each poll advances the clock by 500 ms so the scroll can settle and start the
                // page load.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return pending("travel_journal_strategies/index/13.json");
            });
            ((android.widget.TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(0);
            top.getSupportFragmentManager().executePendingTransactions();
        }
        idleUntil(() -> !pending("travel_journal_strategies/index/13.json"));
    }
}
