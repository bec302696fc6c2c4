/*
 * Robolectric tests that drive the share screens end to end: posting a share with photos or text
 * only, the list of my own shares, and the friends' feed with its paging, favorites, retweets and
 * deletes. Each test logs in, sometimes seeds or edits the backend tables, then builds the
 * activities and works their views. The private helpers run the main looper, scroll a RecyclerView
 * so a row is bound before it is read, register a media provider, and read rows back from the
 * backend. Screens reached through a click are built from the intent the previous activity
 * started, and their results are handed back by hand.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.Backend;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.presentation.activity.ChoosePhotosActivity;
import jp.co.zenteno.presentation.activity.ListMeActivity;
import jp.co.zenteno.presentation.activity.NeighborActivity;
import jp.co.zenteno.presentation.activity.NeighborMeActivity;
import jp.co.zenteno.presentation.activity.SendStatusActivity;
import jp.co.zenteno.presentation.activity.ShowPictureActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowToast;

/** J16 my shares and posting one; J17 the friends' feed. */
public class SharesTest extends AppTest {

    /**
     * Advances the main looper's clock by 100 ms and runs every task due in that window, so posted
     * layout passes, scroll steps and response callbacks finish before a view is inspected.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * All the screens here use this same recycler id. The wait ends once an adapter is attached,
     * and the settle lays out the first rows so that row() can find their holders.
     */
    private RecyclerView list(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.yy_recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        settle();
        return list;
    }

    /**
     * The scroll comes first because findViewHolderForAdapterPosition returns null for a position
     * that is not laid out. The view returned belongs to a recycled holder, so after later
     * scrolling it may be bound to another position.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no such view.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row and lets the list come to rest there (which loads the older page). */
    private void scrollToEnd(RecyclerView list) {
        // The count is taken before scrolling, so the wait below ends only when rows have been
        // appended, for example growing from 10 to 12.
        int count = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(count - 1);
        // Settling inside the condition lets each poll move the smooth scroll along and deliver
        // the reply for the older page.
        idleUntil(() -> {
            settle();
            return list.getAdapter().getItemCount() > count;
        });
    }

    /**
     * Calls the private refresh listener of the support SwipeRefreshLayout directly instead of
     * acting out the swipe gesture. If that field were renamed, getDeclaredField would throw
     * NoSuchFieldException.
     */
    private void pullToRefresh(Activity a) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) a.findViewById(R.id.activity_main_swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The device's photos, newest first, as the media store lists them. */
    private void mediaStore(final File... photos) {
        // Registered under the "media" authority, which MediaStore URIs use. Every query returns a
        // single DATA column with one row per file, in the order given, whatever the uri,
        // selection or sort order. The write methods do nothing.
        ContentProviderController.of(new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File photo : photos) {
                    cursor.addRow(new Object[]{photo.getAbsolutePath()});
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        }).create("media");
    }

    /**
     * Each temp file holds its own text, so an uploaded file can later be matched to the photo it
     * came from by its bytes.
     */
    private File photo(String content) throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    /**
     * Assumes new shares are appended to the end of the table. Throws if the table is empty.
     */
    private JsonObject newestShare() {
        List<JsonObject> shares = backend.rows("shares");
        return shares.get(shares.size() - 1);
    }

    @Test
    public void postTwoPhotosThenTheyAreListedInMySharesAndDeleteRemovesTheShare() throws Exception {
        loginAs("1");
        File a = photo("photo a"), b = photo("photo b"), c = photo("photo c");
        mediaStore(a, b, c);
        NeighborMeActivity me = Robolectric.buildActivity(NeighborMeActivity.class).setup().get();
        RecyclerView mine = list(me);
        // The first page holds 10 shares.
        assertEquals(10, mine.getAdapter().getItemCount());
        assertEquals("回程前最后一晚", text(row(mine, 0), R.id.share_text));

        // pick three photos, drop the second in the picture screen, send
        me.findViewById(R.id.select_img).performClick();
        // Building the chooser from the intent that was actually started passes on whatever extras
        // it carries.
        Activity choose = Robolectric.buildActivity(ChoosePhotosActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        RecyclerView grid = list(choose);
        for (int i = 0; i < 3; i++) {
            row(grid, i).findViewById(R.id.isCkecked).performClick();
        }
        // Three picks are counted against a limit of 4.
        assertEquals("3/4", ((TextView) choose.findViewById(R.id.photo_count)).getText().toString());
        choose.findViewById(R.id.select_photo_layout).performClick();
        Activity status = Robolectric.buildActivity(SendStatusActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        LinearLayout gallery = (LinearLayout) status.findViewById(R.id.anogallery);
        assertEquals(3, gallery.getChildCount());
        // Tapping a thumbnail opens the picture screen. Its "url" extra is the path of that photo,
        // here the second one, b.
        gallery.getChildAt(1).performClick();
        Intent show = shadowOf(status).getNextStartedActivity();
        assertEquals(b.getAbsolutePath(), show.getStringExtra("url"));
        Activity picture = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
        picture.findViewById(R.id.delete_btn).performClick();
        assertTrue(picture.isFinishing());
        // Robolectric does not return the finished activity's result on its own, so it is fed to
        // the status screen here. The removed photo leaves 2 thumbnails.
        shadowOf(status).receiveResult(show, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        assertEquals(2, gallery.getChildCount());
        ((EditText) status.findViewById(R.id.edit_text)).setText("两张照片");
        status.findViewById(R.id.send_btn).performClick();
        idleUntil(status::isFinishing);

        JsonObject share = newestShare();
        assertEquals("1", Backend.s(share, "user_id"));
        assertEquals("两张照片", Backend.s(share, "share_text"));
        JsonArray photos = share.getAsJsonArray("photos");
        assertEquals(2, photos.size());
        java.util.Set<String> kept = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each stored URL, with the CDN prefix removed, is the key of the uploaded bytes in
            // backend.files. They are compared as a set because upload order is not fixed.
            kept.add(new String(backend.files.get(photos.get(i).getAsString().substring("http://cdn.tripnote.example/".length()))));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("photo a", "photo c")), kept);

        // refresh lists it first with both photos; delete removes it here and at the stand-in
        pullToRefresh(me);
        // row() scrolls, so this poll also drives layout. The refreshed first page is back to 10
        // rows, with the new share at the top.
        idleUntil(() -> mine.getAdapter().getItemCount() == 10 && "两张照片".equals(text(row(mine, 0), R.id.share_text)));
        View first = row(mine, 0);
        assertEquals(2, ((LinearLayout) first.findViewById(R.id.anogallery)).getChildCount());
        // The delete control is visible on the logged-in user's own share.
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_layout).getVisibility());
        first.findViewById(R.id.delete).performClick();
        // The row leaves the list, and the share leaves the backend table.
        idleUntil(() -> mine.getAdapter().getItemCount() == 9);
        assertNull(backend.find("shares", "id", Backend.s(share, "id")));
    }

    @Test
    public void mySharesLoadTheOlderOnesAtTheEnd() {
        loginAs("1");
        NeighborMeActivity me = Robolectric.buildActivity(NeighborMeActivity.class).setup().get();
        RecyclerView mine = list(me);
        scrollToEnd(mine);
        // 10 from the first page plus the 2 older shares.
        assertEquals(12, mine.getAdapter().getItemCount());
        assertEquals("京都的红叶正好", text(row(mine, 11), R.id.share_text));
    }

    @Test
    public void aTextShareNeedsTextAndAsksForNoUploads() {
        loginAs("2");
        Activity status = Robolectric.buildActivity(SendStatusActivity.class).setup().get();
        int before = backend.rows("shares").size();
        // Sending empty text is refused with a toast and posts nothing.
        status.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入想说的话~~", ShadowToast.getTextOfLatestToast());
        ((EditText) status.findViewById(R.id.edit_text)).setText("只有文字");
        status.findViewById(R.id.send_btn).performClick();
        idleUntil(status::isFinishing);
        assertEquals(before + 1, backend.rows("shares").size());
        assertEquals("只有文字", Backend.s(newestShare(), "share_text"));
        // A share without photos asks for no upload tokens.
        assertEquals(0, backend.rows("upload_tokens").size());

        // a share whose photos were all removed is a text share too
        Activity emptied = Robolectric.buildActivity(SendStatusActivity.class, new Intent()
                .putStringArrayListExtra("photo_list", new java.util.ArrayList<>(List.of("/a.jpg")))).setup().get();
        ((LinearLayout) emptied.findViewById(R.id.anogallery)).getChildAt(0).performClick();
        // The status screen was started with the single path "/a.jpg". Deleting it leaves an empty
        // photo list.
        Intent show = shadowOf(emptied).getNextStartedActivity();
        Activity picture = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
        picture.findViewById(R.id.delete_btn).performClick();
        shadowOf(emptied).receiveResult(show, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        ((EditText) emptied.findViewById(R.id.edit_text)).setText("照片都删了");
        emptied.findViewById(R.id.send_btn).performClick();
        idleUntil(emptied::isFinishing);
        assertEquals("照片都删了", Backend.s(newestShare(), "share_text"));
        assertEquals(0, backend.rows("upload_tokens").size());
    }

    /**
     * The seeded share has no share_text but carries a journal. Its row shows the journal title in
     * share_content, and the owner has no avatar field at all.
     */
    @Test
    public void aShareOfAUserWithoutAvatarIsShown() {
        loginAs("1");
        backend.find("users", "id", "1").remove("avatar");
        JsonObject journal = Backend.obj("id", "100", "title", "京都三日", "cover_photo", "http://img.example/j.png", "url", "http://img.example/j");
        JsonObject share = Backend.obj("id", "99", "user_id", "1", "deleted", "0", "created", "2026-12-01 09:00:00",
                "modified", "2026-12-01 09:00:00");
        share.add("TravelJournal", journal);
        backend.table("shares").add(share);
        NeighborMeActivity me = Robolectric.buildActivity(NeighborMeActivity.class).setup().get();
        RecyclerView mine = list(me);
        assertEquals("京都三日", text(row(mine, 0), R.id.share_content));
    }

    @Test
    public void theFeedListsFriendsNewestThenOlder_favoriteAndRetweetReachTheStandIn() throws Exception {
        loginAs("1");
        NeighborActivity feed = Robolectric.buildActivity(NeighborActivity.class).setup().get();
        RecyclerView list = list(feed);
        // Row 0 is a retweet. It shows the original author and a label naming who retweeted it.
        assertEquals(10, list.getAdapter().getItemCount());
        View retweeted = row(list, 0);
        assertEquals("客服", text(retweeted, R.id.name));
        assertEquals("由 王芳 转发", text(retweeted, R.id.forward_text));
        assertEquals("回程前最后一晚", text(row(list, 1), R.id.share_text));
        scrollToEnd(list);
        // The older page brings the feed from 10 to 16 rows.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("东京塔", text(row(list, 15), R.id.share_text));

        // Liking row 3 writes one favorite for user 1 on share 14.
        row(list, 3).findViewById(R.id.favor_layout).performClick();
        idleUntil(() -> backend.rows("favorites").size() == 1);
        JsonObject favorite = backend.rows("favorites").get(0);
        assertEquals("1", Backend.s(favorite, "user_id"));
        assertEquals("14", Backend.s(favorite, "content_id"));
        // and listed among what I liked
        RecyclerView liked = list(Robolectric.buildActivity(ListMeActivity.class,
                new Intent().putExtra("from_name", "mark")).setup().get());
        // Opened with from_name "mark", ListMeActivity lists only the shares this user liked.
        assertEquals(1, liked.getAdapter().getItemCount());
        assertEquals("札幌拉面", text(row(liked, 0), R.id.share_text));

        row(list, 3).findViewById(R.id.forward_layout).performClick();
        // The retweet is posted as a new share with id 18 and a retweet_user_id, copying the
        // original text.
        idleUntil(() -> Backend.s(newestShare(), "retweet_user_id") != null && "18".equals(Backend.s(newestShare(), "id")));
        assertEquals("札幌拉面", Backend.s(newestShare(), "share_text"));

        // After the refresh the retweet leads the feed, and its heart shows the filled drawable
        // because the original is liked.
        pullToRefresh(feed);
        idleUntil(() -> "由 小林 转发".equals(text(row(list, 0), R.id.forward_text)));
        assertEquals(R.drawable.heart, shadowOf(((android.widget.ImageView) row(list, 0).findViewById(R.id.favor_img))
                .getDrawable()).getCreatedFromResId());
    }

    /**
     * The added share carries the key "TarvelStrategy". It pushes the other rows down one place,
     * so that share moves from row 1 to 2 in the feed and from 0 to 1 in my shares, and both lists
     * still count 10 rows.
     */
    @Test
    public void aStrategyShareIsListedInTheFeedAndInMyShares() {
        loginAs("1");
        JsonObject strategy = Backend.obj("id", "99", "user_id", "1", "share_text", "京都攻略", "deleted", "0",
                "created", "2026-12-01 09:00:00", "modified", "2026-12-01 09:00:00");
        strategy.add("TarvelStrategy", Backend.obj("id", "1"));
        backend.table("shares").add(strategy);
        RecyclerView feed = list(Robolectric.buildActivity(NeighborActivity.class).setup().get());
        assertEquals(10, feed.getAdapter().getItemCount());
        assertEquals("回程前最后一晚", text(row(feed, 2), R.id.share_text));
        RecyclerView mine = list(Robolectric.buildActivity(NeighborMeActivity.class).setup().get());
        assertEquals(10, mine.getAdapter().getItemCount());
        assertEquals("回程前最后一晚", text(row(mine, 1), R.id.share_text));
    }

    @Test
    public void aDeleteTappedBeforeMySharesAreBoundAgainRemovesItsOwnShare() throws Exception {
        loginAs("1");
        RecyclerView mine = list(Robolectric.buildActivity(NeighborMeActivity.class).setup().get());
        // Views of rows 0 and 1 are held before anything changes, so the second tap hits a view
        // whose holder has not been bound again.
        View first = row(mine, 0), second = row(mine, 1);
        first.findViewById(R.id.delete).performClick();
        // the reply lands and the next row is tapped before the list is laid out again
        while (mine.getAdapter().getItemCount() != 9) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The stale row still has to delete share 15, the share it was bound to, and not the share
        // now at its position.
        second.findViewById(R.id.delete).performClick();
        idleUntil(() -> mine.getAdapter().getItemCount() == 8);
        assertNull(backend.find("shares", "id", "15"));
        assertEquals("有马温泉", text(row(mine, 0), R.id.share_text));
    }

    /** User 1 likes share 16; share 15 has no text; share 13 gets one photo (share 5 has two). */
    private void mixedShares() {
        // Category "600" is the value this favorite is stored under.
        backend.table("favorites").add(Backend.obj("id", "1", "user_id", "1", "content_category", "600", "content_id", "16"));
        backend.find("shares", "id", "15").remove("share_text");
        JsonArray photo = new JsonArray();
        photo.add("http://cdn.tripnote.example/share/seed/3_0.jpg");
        backend.find("shares", "id", "13").add("photos", photo);
    }

    /** Checks each row as it is bound again walking up from the last row, then down again. */
    private void walk(RecyclerView list, java.util.function.ObjIntConsumer<View> check) {
        int count = list.getAdapter().getItemCount();
        for (int p = count - 1; p >= 0; p--) {
            check.accept(row(list, p), p);
        }
        for (int p = 0; p < count; p++) {
            check.accept(row(list, p), p);
        }
    }

    /**
     * One gallery child per photo of the share.
     */
    private int photos(View row) {
        return ((LinearLayout) row.findViewById(R.id.anogallery)).getChildCount();
    }

    @Test
    public void feedRowsShownAgainShowTheirOwnRetweetLabelTextHeartAndPhotos() {
        loginAs("1");
        mixedShares();
        RecyclerView feed = list(Robolectric.buildActivity(NeighborActivity.class).setup().get());
        // Loading the older page too gives all 16 rows, so the positions below cover the whole
        // feed.
        scrollToEnd(feed);
        // 0: share 17 retweeted, 1: 16 liked, 2: 15 without text, 4: 13 with one photo, 12: 5 with two
        walk(feed, (r, p) -> {
            assertEquals("row " + p, p == 0 ? View.VISIBLE : View.GONE, r.findViewById(R.id.f_layout).getVisibility());
            assertEquals("row " + p, p == 2 ? View.GONE : View.VISIBLE, r.findViewById(R.id.share_text).getVisibility());
            assertEquals("row " + p, p == 1 ? R.drawable.heart : R.drawable.shares_heart_empty,
                    shadowOf(((android.widget.ImageView) r.findViewById(R.id.favor_img)).getDrawable()).getCreatedFromResId());
            assertEquals("row " + p, p == 4 ? 1 : p == 12 ? 2 : 0, photos(r));
        });
    }

    @Test
    public void myShareRowsShownAgainShowTheirOwnTextAndPhotos() {
        loginAs("1");
        mixedShares();
        RecyclerView mine = list(Robolectric.buildActivity(NeighborMeActivity.class).setup().get());
        // My shares after the older page: 12 rows, and the positions below index into them.
        scrollToEnd(mine);
        // 1: share 15 without text, 2: 13 with one photo, 9: 5 with two
        walk(mine, (r, p) -> {
            assertEquals("row " + p, p == 1 ? View.GONE : View.VISIBLE, r.findViewById(R.id.share_text).getVisibility());
            assertEquals("row " + p, p == 2 ? 1 : p == 9 ? 2 : 0, photos(r));
        });
    }

    @Test
    public void aPickedPhotoShowsCheckedOnItsOwnRowOnlyWhileScrolling() throws Exception {
        // 30 photos are more than fit on screen, so the grid must recycle rows while scrolling. No
        // login is needed for the chooser.
        File[] photos = new File[30];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = photo("photo " + i);
        }
        mediaStore(photos);
        RecyclerView grid = list(Robolectric.buildActivity(ChoosePhotosActivity.class).setup().get());
        row(grid, 0).findViewById(R.id.isCkecked).performClick();
        // down to the end and back: each row shows its own photo's pick
        for (int dy : new int[]{120, -120}) {
            for (int i = 0; i < 10; i++) {
                grid.scrollBy(0, dy);
            }
            settle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                assertEquals(grid.getChildAdapterPosition(row) == 0, ((CheckBox) row.findViewById(R.id.isCkecked)).isChecked());
            }
        }
    }

    @Test
    public void aListSettlingTwiceAtTheEndLoadsTheOlderPageOnce_theFeedOverHttps() throws Exception {
        loginAs("1");
        List<String> asked = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        // Records the URL of every request the queue finishes, from any thread, hence the
        // synchronized list.
        VolleyController.getInstance().getRequestQueue().addRequestFinishedListener(r -> asked.add(r.getUrl()));
        RecyclerView mine = list(Robolectric.buildActivity(NeighborMeActivity.class).setup().get());
        RecyclerView feed = list(Robolectric.buildActivity(NeighborActivity.class).setup().get());
        // The private scroll listener is called directly, and reporting IDLE twice with the last
        // row bound imitates the list coming to rest twice.
        Field listener = RecyclerView.class.getDeclaredField("mScrollListener");
        listener.setAccessible(true);
        for (RecyclerView list : List.of(mine, feed)) {
            row(list, list.getAdapter().getItemCount() - 1);
            RecyclerView.OnScrollListener settled = (RecyclerView.OnScrollListener) listener.get(list);
            settled.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            settled.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
        // Two first pages and two older pages make 4 requests. The sleep gives any second
        // older-page request time to land before the counts are checked.
        idleUntil(() -> asked.size() >= 4);
        Thread.sleep(500);
        settle();
        assertEquals(12, mine.getAdapter().getItemCount());
        assertEquals(16, feed.getAdapter().getItemCount());
        // the feed's requests carry the user's token
        for (String url : asked) {
            // Any URL that carries access_token must be https. URLs without a token pass either
            // way.
            assertTrue(url, url.startsWith("https://") || !url.contains("access_token"));
        }
    }

    @Test
    public void aFailedPhotoUploadIsReportedThenADoubleTapPostsTheShareOnce() throws Exception {
        loginAs("1");
        File a = photo("photo a"), b = photo("photo b");
        // Deleting b makes its upload fail while a still exists.
        Files.delete(b.toPath());
        Activity status = Robolectric.buildActivity(SendStatusActivity.class, new Intent().putStringArrayListExtra("photo_list",
                new java.util.ArrayList<>(List.of(a.getPath(), b.getPath())))).setup().get();
        View send = status.findViewById(R.id.send_btn);
        tap(send);
        idleUntil(() -> "图片上传失败~~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(status.isFinishing());
        // The newest share is still a seeded one, so nothing was posted, not even a share without
        // photos.
        assertNull(newestShare().get("photos"));

        Files.write(b.toPath(), "photo b".getBytes());
        int shares = backend.rows("shares").size();
        // Two taps in a row must still post exactly one share, holding both photos.
        tap(send);
        tap(send);
        idleUntil(status::isFinishing);
        assertEquals(shares + 1, backend.rows("shares").size());
        assertEquals(2, newestShare().getAsJsonArray("photos").size());
    }

    /** A finger's tap: down and up on the view, as the touch screen delivers them. */
    private void tap(View view) {
        // ACTION_DOWN at time 0 and ACTION_UP 10 ms later at (1,1) go through the view's own touch
        // handling, unlike performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // View posts its click on ACTION_UP, so the looper must run for the click handler to fire.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
