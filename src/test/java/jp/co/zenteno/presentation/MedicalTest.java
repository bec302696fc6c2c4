/*
 * Drives the top screen's second tab and the screens it opens: the medical product list with
 * banner and paging, favorites, the product web page, the ContactHosActivity inquiry form, the
 * photo chooser and the screens listing sent inquiries. Helpers at the end open the tab, read row
 * texts, page the list, wait for item dialogs, fill the form and put photos into the media store.
 * pickPhoto runs the form, ChoosePhotosActivity and back through receiveResult, as the platform
 * would. Assertions read the inherited backend's rows, uploaded files and state, and the local
 * UserItemModel table; failure cases break backend state by replacing an entry with a plain string
 * and then restore it.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.Backend;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.BookedActivity;
import jp.co.zenteno.presentation.activity.BookedItemActivity;
import jp.co.zenteno.presentation.activity.ChoosePhotosActivity;
import jp.co.zenteno.presentation.activity.ContactHosActivity;
import jp.co.zenteno.presentation.activity.SendStatusActivity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 2: the medical product list (J8) and the medical inquiry (J9) against the backend stand-in. */
public class MedicalTest extends AppTest {

    @Test
    public void listShowsBannerPagesAndReloadsFromTheFirstPageAfterLogin() {
        YYTopActivity top = openMedicalTab();
        RecyclerView list = productList(top);
        // One banner row plus a first page of 10 products.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        // The ConvenientBanner wraps its ViewPager as child 0; the pager has one page per banner
        // image.
        ViewPager banner = (ViewPager) ((ConvenientBanner) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("东京美容皮肤科 光子嫩肤", text(list, 1, R.id.title));

        // scrollToEnd returns only once the count grew; 1 + 13 means the second page added 3
        // products.
        scrollToEnd(list);
        assertEquals(1 + 13, list.getAdapter().getItemCount());

        // a favorite while logged out goes to login; coming back with result 1 reloads the list
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mark).performClick();
        Intent login = shadowOf(top).getNextStartedActivity();
        assertEquals(YYLoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("1");
        // Kept to detect the reload by identity, since the list is replaced rather than changed.
        RecyclerView.Adapter paged = list.getAdapter();
        shadowOf(top).receiveResult(login, 1, null);
        idleUntil(() -> list.getAdapter() != paged);
        // The reload starts again from the first page: 11 rows, then 14 after paging once more.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(1 + 13, list.getAdapter().getItemCount());
    }

    @Test
    public void favoriteFlipsOnTheBackend() {
        loginAs("1");
        RecyclerView list = productList(openMedicalTab());
        // With a user stored, the mark sends the favorite to the backend instead of opening login.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mark).performClick();
        idleUntil(() -> "1".equals(text(list, 1, R.id.mark_count)));
        assertEquals(1, backend.rows("favorites").size());
        JsonObject favorite = backend.rows("favorites").get(0);
        assertEquals("1", favorite.get("user_id").getAsString());
        assertEquals("5000000", favorite.get("content_category").getAsString());
        // The favorite records the user, the category value as stored by the app and the id of the
        // first product.
        assertEquals("1", favorite.get("content_id").getAsString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mark).performClick();
        idleUntil(() -> "0".equals(text(list, 1, R.id.mark_count)));
        assertEquals(0, backend.rows("favorites").size());
    }

    @Test
    public void beautyInquiryWithItemsAndAPickedPhotoIsSentAndItsPhotoUploaded() throws Exception {
        // a beauty product's page, then its inquiry button
        YYTopActivity top = openMedicalTab();
        // The cover photo opens the product's page in TripWebViewActivity.
        productList(top).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cover_photo).performClick();
        Intent page = shadowOf(top).getNextStartedActivity();
        assertEquals(TripWebViewActivity.class.getName(), page.getComponent().getClassName());
        TripWebViewActivity web = Robolectric.buildActivity(TripWebViewActivity.class, page).setup().get();
        // The loaded URL is fetched again to check the HTML the page receives: its heading and one
        // of its items.
        String html = new String(new java.net.URL(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl())
                .openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("<h1>东京美容皮肤科 光子嫩肤</h1>") && html.contains("光子嫩肤 B"));
        // The page's floating button opens the inquiry form for this product.
        web.findViewById(R.id.fab).performClick();
        Intent contact = shadowOf(web).getNextStartedActivity();
        ContactHosActivity form = Robolectric.buildActivity(ContactHosActivity.class, contact).setup().get();

        form.findViewById(R.id.titleitem).performClick();
        // Entry 1 of the product dialog is shown as the first child of the product row.
        choose(1);
        assertEquals("光子嫩肤 B", ((TextView) ((ViewGroup) form.findViewById(R.id.productitem)).getChildAt(0)).getText().toString());
        // no1 picks the type; the item row then loads that type's items, and the earlier dialog is
        // kept to wait for a new one.
        form.findViewById(R.id.no1).performClick();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.item_layout).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        choose(0);
        fill(form, "王芳", "30", "13800000000", "wang@mail.example", "wangfang");
        form.findViewById(R.id.mrs).performClick();
        // The returned bytes are what was written to the photo file, compared later with the
        // uploaded file.
        byte[] photo = pickPhoto(form, R.id.photo_layout);

        form.findViewById(R.id.submit).performClick();
        idleUntil(form::isFinishing);
        assertEquals("提交成功,稍后会与您联系~", ShadowToast.getTextOfLatestToast());
        JsonObject inquiry = backend.rows("medical_product_inquiries").get(0);
        assertEquals("1", inquiry.get("medical_type_master_id").getAsString());
        // Chosen items are sent as bracketed names, each followed by a newline.
        assertEquals("[双眼皮]\n", inquiry.get("items").getAsString());
        // The product ids go as a JSON array of strings, from the product picked in the dialog.
        assertEquals("[\"12\"]", inquiry.get("medical_product_ids").toString());
        assertTrue(inquiry.get("photos_uploaded").getAsBoolean());
        String key = inquiry.getAsJsonArray("photo_keys").get(0).getAsString();
        // The photo is uploaded under the key stored in the inquiry and arrives byte for byte.
        assertArrayEquals(photo, backend.files.get(key));
        // the guest now has the account the backend made for the inquiry
        List<UserItemModel> users = new Select().from(UserItemModel.class).execute();
        assertEquals(1, users.size());
        assertEquals(inquiry.get("user_id").getAsString(), users.get(0).id);
        // The local user holds the access token the backend issued for the new account.
        assertEquals(backend.find("users", "id", users.get(0).id).get("access_token").getAsString(), users.get(0).access_token);
        assertEquals("王芳", users.get(0).name);
    }

    @Test
    public void inquiryFormRefusesMissingFieldsAndSendsASecondPhotoAlone() throws Exception {
        YYTopActivity top = openMedicalTab();
        // The fragment tagged tab_discovery holds this tab's list and its floating button.
        Fragment medical = top.getSupportFragmentManager().findFragmentByTag("tab_discovery");
        medical.getView().findViewById(R.id.fab).performClick();
        ContactHosActivity form = Robolectric.buildActivity(ContactHosActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        // The email is left empty; its toast comes before the photo check, although no photo has
        // been picked either.
        fill(form, "李明", "40", "13900000000", "", "liming");
        form.findViewById(R.id.mr).performClick();
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入邮件地址~", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.email_edit)).setText("li@mail.example");
        form.findViewById(R.id.no1).performClick();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.item_layout).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        choose(1);
        // a cancelled camera adds no photo
        form.findViewById(R.id.photo1_layout).performClick();
        // Item 0 starts a camera activity for a result; a cancelled result adds no photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.submit).performClick();
        // An inquiry needs at least one photo; without one nothing is sent.
        assertEquals("请至少上传一张正面或侧面照~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.rows("medical_product_inquiries").size());

        // The second photo row alone is enough: the inquiry has exactly one photo key.
        byte[] photo = pickPhoto(form, R.id.photo1_layout);
        form.findViewById(R.id.submit).performClick();
        idleUntil(form::isFinishing);
        JsonObject inquiry = backend.rows("medical_product_inquiries").get(0);
        assertEquals(1, inquiry.getAsJsonArray("photo_keys").size());
        assertTrue(inquiry.get("photos_uploaded").getAsBoolean());
        assertArrayEquals(photo, backend.files.get(inquiry.getAsJsonArray("photo_keys").get(0).getAsString()));

        // my inquiries list it with its date; its timeline starts with the first step
        BookedActivity booked = Robolectric.buildActivity(BookedActivity.class).setup().get();
        RecyclerView mine = (RecyclerView) booked.findViewById(R.id.yy_recycler_view);
        idleUntil(() -> mine.getAdapter() != null);
        // Measure and layout are run by hand so the recycler view binds its first row.
        mine.measure(0, 0);
        mine.layout(0, 0, 480, 1600);
        // The row shows the created value exactly as the backend stored it.
        assertEquals(Backend.s(inquiry, "created"), text(mine, 0, R.id.created));
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        BookedItemActivity item = Robolectric.buildActivity(BookedItemActivity.class,
                shadowOf(booked).getNextStartedActivity()).setup().get();
        RecyclerView steps = (RecyclerView) item.findViewById(R.id.yy_recycler_view);
        idleUntil(() -> steps.getAdapter() != null);
        steps.layout(0, 0, 480, 1600);
        // The first step of the inquiry's timeline is the submitted status.
        assertEquals("已提交", text(steps, 0, R.id.status));
    }

    @Test
    public void eachItemListOpensAgainHoweverItWasClosed() {
        YYTopActivity top = openMedicalTab();
        top.getSupportFragmentManager().findFragmentByTag("tab_discovery").getView().findViewById(R.id.fab).performClick();
        ContactHosActivity form = Robolectric.buildActivity(ContactHosActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.no1).performClick();
        openItems(form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        openItems(form).cancel();
        form.findViewById(R.id.tijian).performClick();
        openItems(form).cancel();
        openItems(form);
    }

    @Test
    public void choosingSeveralPhotosCountsOnlyTheCheckedOnes() throws Exception {
        // Two photos are put on the device so the grid has two rows.
        List<String> photos = List.of(putPhoto("one.jpg", new byte[]{1}), putPhoto("two.jpg", new byte[]{2}));
        ChoosePhotosActivity chooser = Robolectric.buildActivity(ChoosePhotosActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.yy_recycler_view);
        // The first row is checked and unchecked again; only the second row stays checked.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isCkecked).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isCkecked).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.isCkecked).performClick();
        // The count shows one checked photo; the 4 after the slash is the same whatever number of
        // photos is on the device.
        assertEquals("1/4", ((TextView) chooser.findViewById(R.id.photo_count)).getText().toString());

        // Confirming sends only the checked path to SendStatusActivity and closes the chooser.
        chooser.findViewById(R.id.select_photo_layout).performClick();
        Intent send = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SendStatusActivity.class.getName(), send.getComponent().getClassName());
        List<String> picked = send.getStringArrayListExtra("photo_list");
        assertEquals(1, picked.size());
        // Which row held which photo is not fixed, so the test only checks that the path is one of
        // the two.
        assertTrue(photos.contains(picked.get(0)));
        assertTrue(chooser.isFinishing());
    }

    private YYTopActivity openMedicalTab() {
        YYTopActivity top = Robolectric.buildActivity(YYTopActivity.class).setup().get();
        ((TabHost) top.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Polls until the fragment has a view and its list an adapter; productList returns null
        // until then.
        idleUntil(() -> productList(top) != null && productList(top).getAdapter() != null);
        // One more idle so the rows are laid out before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    private static RecyclerView productList(YYTopActivity top) {
        Fragment medical = top.getSupportFragmentManager().findFragmentByTag("tab_discovery");
        // Null while the fragment is not added or has no view yet, so callers can poll it without
        // failing.
        return medical == null || medical.getView() == null ? null : (RecyclerView) medical.getView().findViewById(R.id.product_list);
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the row is not laid out, letting idleUntil predicates compare it against an
        // expected text.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row and waits until the next page has been appended. */
    private void scrollToEnd(RecyclerView list) {
        // The count before scrolling is the mark that the next page has arrived.
        int before = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(before - 1);
        idleUntil(() -> {
            // Each poll advances the main looper's clock by 500 ms so the smooth scroll and the
            // work it triggers can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter().getItemCount() > before;
        });
    }

    /** Taps the item row and waits for a new item list dialog. */
    private AlertDialog openItems(Activity form) {
        // Idles first so a dialog being dismissed is settled before the latest dialog is taken as
        // the one to compare against.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.item_layout).performClick();
        // Compared by identity: a new dialog must have been shown, not merely the last one found
        // again.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Checks one entry of the latest multiple-choice dialog and confirms it. */
    private static void choose(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem toggles the entry, the positive button confirms, and the idle delivers the
        // result to the form.
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Activity form, String name, String age, String phone, String email, String wechat) {
        ((EditText) form.findViewById(R.id.contact_edit)).setText(name);
        ((EditText) form.findViewById(R.id.year_edit)).setText(age);
        ((EditText) form.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) form.findViewById(R.id.email_edit)).setText(email);
        ((EditText) form.findViewById(R.id.wechat_edit)).setText(wechat);
    }

    /** Puts one photo on the device, picks it in ChoosePhotosActivity from the given row and hands the result back. */
    private static byte[] pickPhoto(Activity form, int row) throws Exception {
        // Not a real JPEG: only the bytes matter, since the upload is compared byte for byte.
        byte[] bytes = "jpeg bytes of a face".getBytes("UTF-8");
        putPhoto("face.jpg", bytes);
        form.findViewById(row).performClick();
        // Item 1 of the photo dialog opens ChoosePhotosActivity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ChoosePhotosActivity chooser = Robolectric.buildActivity(ChoosePhotosActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.yy_recycler_view);
        // The new photo is the grid's only row; tapping it picks it and finishes the chooser,
        // which is asserted.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed back to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return bytes;
    }

    /** Adds a photo to the device's media store and writes its file where the store keeps it; returns its path. */
    private static String putPhoto(String name, byte[] bytes) throws Exception {
        ContentValues image = new ContentValues();
        // Only the name and MIME type are given; the media store assigns the file path read back
        // from the DATA column.
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor stored = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            stored.moveToFirst();
            File file = new File(stored.getString(0));
            // The store's directory may not exist yet, so it is created before the bytes are
            // written.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return file.getPath();
        }
    }

    @Test
    public void aStoredFemaleUserIsSentAsFemale() {
        // User 2 is stored as female, so the inquiry sends gender 2 without a gender being tapped.
        loginAs("2");
        ContactHosActivity form = openForm();
        fill(form, "王芳", "30", "13800000000", "wang@mail.example", "wangfang");
        form.findViewById(R.id.submit).performClick();
        idleUntil(form::isFinishing);
        assertEquals("2", backend.rows("medical_product_inquiries").get(0).get("gender").getAsString());
    }

    @Test
    public void failuresAreToldAndTheFormStaysOpen() throws Exception {
        ContactHosActivity form = openForm();
        // the check-up list fails to load: said, and the row opens it once it loads
        form.findViewById(R.id.tijian).performClick();
        // The check-up list is replaced by a plain string so its load fails; it is restored before
        // the row is opened again.
        JsonElement exams = backend.state.remove("physical_examination");
        backend.state.addProperty("physical_examination", "server down");
        form.findViewById(R.id.item_layout).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        backend.state.add("physical_examination", exams);
        openItems(form);
        choose(0);
        fill(form, "李明", "40", "13900000000", "li@mail.example", "liming");
        form.findViewById(R.id.mr).performClick();

        // the scan's file is gone before it is sent: its upload fails, which is said
        pickPhoto(form, R.id.photo_layout);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor newest = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            newest.moveToFirst();
            assertTrue(new File(newest.getString(0)).delete());
        }
        form.findViewById(R.id.submit).performClick();
        // The inquiry itself is stored before the upload, so a failed upload leaves a row with
        // photos_uploaded false and the form open.
        idleUntil(() -> "照片上传失败,请重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertFalse(backend.rows("medical_product_inquiries").get(0).get("photos_uploaded").getAsBoolean());

        // the inquiry itself fails, with a scan and without one
        backend.state.addProperty("medical_product_inquiries", "server down");
        form.findViewById(R.id.submit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("ServerError"));
        // meirong switches the type; the toast is reset so the next wait ends only on a new toast.
        form.findViewById(R.id.meirong).performClick();
        ShadowToast.reset();
        form.findViewById(R.id.submit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After a failure the progress view is hidden again and the form stays open.
        assertEquals(View.GONE, form.findViewById(R.id.progress).getVisibility());
        assertFalse(form.isFinishing());
    }

    private ContactHosActivity openForm() {
        YYTopActivity top = openMedicalTab();
        // The tab's floating button opens the inquiry form with no product chosen.
        top.getSupportFragmentManager().findFragmentByTag("tab_discovery").getView().findViewById(R.id.fab).performClick();
        return Robolectric.buildActivity(ContactHosActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theLastPageAnsweredAfterLeavingTheTabIsDropped() {
        YYTopActivity top = openMedicalTab();
        RecyclerView list = productList(top);
        // One page is appended first, so the next request asks for the rows from 13 on.
        scrollToEnd(list);
        // While this block holds the backend's monitor the request for the next page is seen
        // pending, so the tab is left before it is answered.
        synchronized (backend) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return pending("medical_masters/search/13.json");
            });
            ((TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(2);
            top.getSupportFragmentManager().executePendingTransactions();
        }
        // The test then waits for the request to finish with the tab left.
        idleUntil(() -> !pending("medical_masters/search/13.json"));
    }
}
