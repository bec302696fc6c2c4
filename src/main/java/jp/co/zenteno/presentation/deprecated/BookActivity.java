/*
 * Runs the screen where a user fills in and submits a reservation inquiry. onCreate wires every
 * view and pre-fills the contact fields from the first stored user row. When the intent marks it
 * as a draft, it then overwrites those fields from a LocalDataBaseItem carried in the extras. The
 * "from" extra picks the mode: in webview mode the inquiry is tied to a single local product id,
 * and otherwise the user must load destinations from the server and pick them in a multi-choice
 * dialog. Submit checks the fields in a fixed order, posts them as JSON through the shared Volley
 * queue, and on success replaces the stored user row with the user returned by the server. Hotel
 * and guide are chosen in other activities, and onActivityResult sets the flags that decide
 * whether their ids are sent.
 */
package jp.co.zenteno.presentation.deprecated;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.ReservationDestinationItem;
import jp.co.zenteno.data.db.LocalDataBaseItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.YYGuideListActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all form state in fields that are shared between onCreate's listeners, the network
 * callbacks and onActivityResult, so no separate model object exists.
 */
public class BookActivity extends Activity {

    private ProgressBar progressBar;
    private RelativeLayout back_layout;
    /**
     * date_edit holds the number of days (sent as "days"), not the date; edit_text holds the
     * free-text note.
     */
    private EditText date_edit, people_edit, contact_edit, phone_edit, wechat_edit, qq_edit, edit_text;
    /**
     * date is a TextView, not an input field: it only gets text from the date picker, and submit
     * compares it against its initial prompt to tell whether a date was chosen.
     */
    private TextView title, date, mr, mrs, submit;
    private TextView hotel, guide;
    private ImageView cover_photo;
    /**
     * Draft passed in through the "localitem" extra; it is read once in onCreate and never written
     * back.
     */
    private LocalDataBaseItem localDataBase;
    private RelativeLayout mHotelBtn, mGuideBtn;
    /**
     * Set only when a picker returns a choice; submit sends hotel_id/guide_id when the flag is
     * true and an empty string otherwise.
     */
    private boolean hotelFlag = false, guideFlag = false;

    /**
     * Seed for the date picker, first set to today and then updated after each pick, so reopening
     * the dialog shows the last chosen date; the month stays zero-based like Calendar.MONTH.
     */
    private int mYear, mMonth, mDay;

    private Calendar c;

    /**
     * Identity of the stored user; when no user row exists both hold the literal four-letter text
     * "null", which is sent to the server as-is.
     */
    private String me, access_token;
    /**
     * 0 means no salutation chosen, 1 is set by the "mr" button and 2 by the "mrs" button; submit
     * refuses to continue while it is 0.
     */
    private int gender = 0;
    private String hotel_id, guide_id;

    /**
     * Only one of these two rows is visible: topView in non-webview mode is hidden, and the
     * district row is hidden in webview mode.
     */
    private RelativeLayout topView, district;

    /**
     * Ids of the destinations checked in the dialog, in the order they were checked; it stays null
     * until the destination list has been loaded once, and it is recreated on every load.
     */
    private List<CharSequence> districtList;

    private TextView text_location;

    /**
     * Becomes true only when the destination dialog's positive button is pressed; submit in
     * non-webview mode needs it true and districtList non-empty.
     */
    private boolean districtFlag = false;;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws, so this
        // order has to stay.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.book_layout);

        progressBar = (ProgressBar)findViewById(R.id.progress);
        text_location = (TextView)findViewById(R.id.location);

        back_layout = (RelativeLayout)findViewById(R.id.back_layout);

        // The on-screen back row and the hardware back key both go through saveDraft, so they
        // behave identically.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
            }
        });

        date_edit = (EditText)findViewById(R.id.date_edit);
        people_edit = (EditText)findViewById(R.id.people_edit);
        contact_edit = (EditText)findViewById(R.id.contact_edit);
        phone_edit = (EditText)findViewById(R.id.phone_edit);
        wechat_edit = (EditText)findViewById(R.id.wechat_edit);
        qq_edit = (EditText)findViewById(R.id.qq_edit);
        edit_text = (EditText)findViewById(R.id.edit_text);
        hotel = (TextView)findViewById(R.id.hotel);
        guide = (TextView)findViewById(R.id.guide);

        title = (TextView)findViewById(R.id.title);
        date = (TextView)findViewById(R.id.date);
        mr = (TextView)findViewById(R.id.mr);

        // The two salutation buttons act as a radio pair; init_name highlights the pressed one and
        // sets gender.
        mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_name("mr");
            }
        });
        mrs = (TextView)findViewById(R.id.mrs);

        mrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_name("mrs");
            }
        });
        submit = (TextView)findViewById(R.id.submit);

        topView = (RelativeLayout)findViewById(R.id.topView);
        district = (RelativeLayout)findViewById(R.id.district);

        // Loads every stored user row through ActiveAndroid; only index 0 is used here, and the
        // success handler later checks this same list's size, as it was at creation.
        userItem = new Select().from(UserItemModel.class).execute();

        // With no stored user the identity fields fall back to the "null" text; the contact fields
        // stay editable so the user can type them.
        if (userItem.size() == 0) {
            me = "null";
            access_token = "null";
        } else {
            me = userItem.get(0).id;
            access_token = userItem.get(0).access_token;

            // A stored user's phone, WeChat and QQ are filled in and made read-only by removing
            // the key listener; a tap only shows a toast pointing to the personal center, where
            // they can be changed.
            phone_edit.setText(userItem.get(0).phone);
            phone_edit.setKeyListener(null);
            phone_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(BookActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                }
            });
            wechat_edit.setText(userItem.get(0).weixin);
            wechat_edit.setKeyListener(null);
            wechat_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(BookActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                }
            });
            qq_edit.setText(userItem.get(0).qq);
            qq_edit.setKeyListener(null);
            qq_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(BookActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                }
            });
        }



        // The intent must carry extras with string values for "draft" and "from"; getString
        // returns null for a missing key, and the equals call on it would then throw.
        if (getIntent().getExtras().getString("draft").equals("true")) {
            // The draft is applied after the stored user's values, so its tel, wechat and qq
            // replace them, while those fields stay read-only if a user row existed.
            localDataBase = (LocalDataBaseItem) getIntent().getExtras().getSerializable("localitem");

            // The district label is restored only outside webview mode because the row is hidden
            // there; districtList and districtFlag are not restored, so submit still asks for
            // destinations until the dialog is confirmed again.
            if (!getIntent().getExtras().getString("from").equals("webview")) {
                text_location.setText(localDataBase.district);
            }

            date.setText(localDataBase.date);
            date_edit.setText(localDataBase.day);
            people_edit.setText(localDataBase.people);
            contact_edit.setText(localDataBase.contact);
            // Only "1" and "2" select a salutation; any other stored value leaves gender at 0, so
            // submit will ask for one.
            if (localDataBase.gender.equals("1")) {
                init_name("mr");
            } else if (localDataBase.gender.equals("2")) {
                init_name("mrs");
            }
            phone_edit.setText(localDataBase.tel);
            wechat_edit.setText(localDataBase.wechat);
            qq_edit.setText(localDataBase.qq);
            edit_text.setText(localDataBase.note);

            // Only the hotel choice is restored from a draft; guide fields start empty whatever
            // the draft holds.
            if (localDataBase.hotelflag) {
                hotelFlag = true;
                hotel_id = localDataBase.hotelid;
                hotel.setText(localDataBase.hotel);
            }
        }

        // Webview mode hides the destination row because submit sends local_product_id instead of
        // destinations.
        if (getIntent().getExtras().getString("from").equals("webview")) {
            district.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.GONE);
            district.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap sends a fresh GET, and the dialog opens only once the response
                    // arrives; the error listener is empty, so a failed load shows nothing and
                    // leaves districtList as it was.
                    JsonObjectRequest jsonRequestDistrict =
                            new JsonObjectRequest(Request.Method.GET,
                                    "https://booking.example/v1/reservation_destinations/destinations.json",
                                    (JSONObject) null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(final JSONObject jsonObject) {
                                            try {
                                                // Expects a "ReservationDestination" array of
                                                // objects with "id" and "area"; a missing key throws
                                                // JSONException, which is caught below, and then no
                                                // dialog opens.
                                                JSONArray array = jsonObject.getJSONArray
                                                        ("ReservationDestination");
                                                final List<ReservationDestinationItem>
                                                        reservationDestinationItemList = new
                                                        ArrayList<ReservationDestinationItem>();

                                                // Recreating the list drops all earlier selections,
                                                // which matches the dialog starting with nothing
                                                // checked (null checked array).
                                                districtList = new ArrayList<CharSequence>();

                                                for (int i = 0; i < array.length(); i++) {
                                                    ReservationDestinationItem
                                                    reservationDestinationItem = new
                                                            ReservationDestinationItem();
                                                    reservationDestinationItem.setId(array
                                                            .getJSONObject(i).getString("id"));
                                                    reservationDestinationItem.setArea(array
                                                            .getJSONObject(i).getString("area"));
                                                    reservationDestinationItemList.add
                                                            (reservationDestinationItem);
                                                }

                                                // Labels are built in the same order as
                                                // reservationDestinationItemList, so the index the
                                                // dialog reports maps straight back to an item and
                                                // its id.
                                                CharSequence[] items = new CharSequence
                                                        [reservationDestinationItemList.size()];
                                                for (int i = 0; i < reservationDestinationItemList
                                                        .size(); i++) {
                                                    items[i] = reservationDestinationItemList.get
                                                            (i).getArea();
                                                }
                                                AlertDialog.Builder builder = new
                                                        AlertDialog.Builder(BookActivity
                                                        .this);
                                                builder.setTitle("请选择目的地");
                                                builder.setMultiChoiceItems(items, null, new
                                                        DialogInterface.OnMultiChoiceClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface
                                                                                        dialog,
                                                                                int whichButton,
                                                                                boolean isChecked) {
                                                                // Checking adds the item's id and unchecking removes
                                                                // it by equals on its first occurrence; for example,
                                                                // checking A (id "3"), then B (id "5"), then
                                                                // unchecking A leaves ["5"].
                                                                if (isChecked) {
                                                                    districtList.add(
                                                                            reservationDestinationItemList
                                                                            .get(whichButton)
                                                                            .getId());
                                                                } else {
                                                                    districtList.remove(
                                                                            reservationDestinationItemList
                                                                            .get(whichButton)
                                                                            .getId());
                                                                }
                                                            }
                                                        });
                                                builder.setPositiveButton("确定", new DialogInterface
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int whichButton) {
                                                        // Maps the selected ids back to area names in
                                                        // selection order and shows them through
                                                        // List.toString; for example, districtList ["5","3"]
                                                        // gives areas [B, A] and the label "[B, A]".
                                                        // Confirming with nothing checked clears the label,
                                                        // and submit still rejects the empty list even
                                                        // though districtFlag is now true.
                                                        districtFlag = true;
                                                        List<String> areas = new ArrayList<String>();
                                                        for (int i = 0; i < districtList.size();
                                                             i++) {
                                                            for (int j = 0; j <
                                                                    reservationDestinationItemList
                                                                    .size(); j++) {
                                                                if (reservationDestinationItemList
                                                                        .get(j).getId().equals
                                                                        (districtList.get(i))) {
                                                                    areas.add
                                                                            (reservationDestinationItemList
                                                                            .get(j).getArea());
                                                                }
                                                            }
                                                        }
                                                        if (areas.size() != 0) {
                                                            text_location.setText(areas.toString());
                                                        } else {
                                                            text_location.setText("");
                                                        }
                                                    }
                                                });
                                                builder.create().show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            }){
                                // Both requests in this class send the same headers: a fixed
                                // Accept-Language and a User-Agent made of the app's own prefix,
                                // the version from YYUtils.getVersionName and the JVM's http.agent
                                // property.
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    headers.put("User-Agent", "TripApp Custom "+YYUtils
                                            .getVersionName(BookActivity.this)+" "+System
                                            .getProperty("http.agent"));
                                    return headers;
                                }
                            };
                    // Queued on the app-wide VolleyController queue under the tag "json_obj_req",
                    // the same tag the submit request uses.
                    VolleyController.getInstance().addToRequestQueue
                            (jsonRequestDistrict, "json_obj_req");
                }
            });
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with one toast: a date still
                // showing its prompt, empty days, people or contact, no salutation, empty phone,
                // both WeChat and QQ empty, and, outside webview mode, unconfirmed or empty
                // destinations.
                if (date.getText().toString().trim().equals("请选择日期")) {
                    Toast.makeText(BookActivity.this, "请选择出发日期~", Toast.LENGTH_SHORT).show();
                } else if (date_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(BookActivity.this, "请输入游玩天数~", Toast.LENGTH_SHORT).show();
                } else if (people_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(BookActivity.this, "请输入人数~", Toast.LENGTH_SHORT).show();
                } else if (contact_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(BookActivity.this, "请输入联系人~", Toast.LENGTH_SHORT).show();
                } else if (gender == 0) {
                    Toast.makeText(BookActivity.this, "请选择称呼~", Toast.LENGTH_SHORT).show();
                } else if (phone_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(BookActivity.this, "请输入联系电话~", Toast.LENGTH_SHORT).show();
                } else if (wechat_edit.getText().toString().trim().equals("") && qq_edit.getText()
                        .toString().trim().equals("")) {
                    Toast.makeText(BookActivity.this, "微信和QQ请任选其一输入~", Toast.LENGTH_SHORT).show();
                } else if (!getIntent().getExtras().getString("from").equals("webview") && (!districtFlag || districtList.isEmpty())) {
                    Toast.makeText(BookActivity.this, "请选择目的地~", Toast.LENGTH_SHORT).show();
                } else {
                    // A JSONException from any put is only printed, and the request is still sent
                    // with whatever fields were added before it.
                    JSONObject params = new JSONObject();
                    try {
                        if (getIntent().getExtras().getString("from").equals("webview")) {
                            // Webview mode ties the inquiry to the "local_id" extra instead of a
                            // destination list.
                            params.put("local_product_id", getIntent().getExtras().getString("local_id"));
                        } else {
                            // Destinations go out as a JSON array of ids in the order they were
                            // checked.
                            JSONArray ar=new JSONArray();
                            for(int i=0;i<districtList.size();i++)
                            {
                                ar.put(districtList.get(i));
                            }

                            params.put("destinations", ar);
                        }
                        params.put("name", contact_edit.getText().toString().trim());
                        // me and access_token may be the "null" text when no user is stored.
                        params.put("me", me);
                        params.put("access_token", access_token);
                        // gender is sent as the string "1" or "2"; validation has already excluded
                        // 0.
                        params.put("gender", String.valueOf(gender));
                        // The start date is the picker's text without zero padding; for example,
                        // month index 2 and day 5 are written as "-3-5" after the year.
                        params.put("start_date", date.getText().toString().trim());
                        params.put("days", date_edit.getText().toString().trim());
                        params.put("person_number", people_edit.getText().toString().trim());
                        params.put("phone", phone_edit.getText().toString().trim());
                        params.put("weixin", wechat_edit.getText().toString().trim());
                        params.put("qq", qq_edit.getText().toString().trim());
                        params.put("note", edit_text.getText().toString().trim());
                        // Hotel and guide ids are always present in the body, as an empty string
                        // when nothing was picked.
                        if (hotelFlag) {
                            params.put("hotel_id", hotel_id);
                        } else {
                            params.put("hotel_id", "");
                        }
                        if (guideFlag) {
                            params.put("guide_id", guide_id);
                        } else {
                            params.put("guide_id", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The progress bar is shown before queuing; each outcome handled below
                    // (success, non-zero status, network error) hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://booking.example/v1/local_product_inquiries/inquiry_reservation.json", params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // A "Status" of "0" counts as success; any other value
                                        // shows the server's "Message" text and keeps the form
                                        // open.
                                        if (response.getString("Status").equals("0")) {
                                            // Both branches read the user from
                                            // LocalProductInquiry[0].User and copy the same
                                            // fields; without a stored user the new row is simply
                                            // saved. Each getString throws JSONException on a
                                            // missing key, which skips to the catch below before
                                            // save runs.
                                            if (userItem.size() == 0) {
                                                UserItemModel userItemModel = new UserItemModel();
                                                userItemModel.id = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("id");
                                                userItemModel.name = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("name");
                                                userItemModel.email = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("email");
                                                userItemModel.phone = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("phone");
                                                userItemModel.password = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("password");
                                                userItemModel.avatar = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("avatar");
                                                userItemModel.background = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("background");
                                                userItemModel.gender = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("gender");
                                                // The birthday field is filled from the server's
                                                // "age" key, not a birthday key.
                                                userItemModel.birthday = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("age");
                                                userItemModel.introduction = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("introduction");
                                                userItemModel.residence = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User")
                                                        .getString("residence");
                                                userItemModel.rank = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("rank");
                                                userItemModel.access_token = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("access_token");
                                                userItemModel.device_token = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("device_token");
                                                userItemModel.last_login = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("last_login");
                                                userItemModel.logout = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("logout");
                                                userItemModel.status = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("status");
                                                userItemModel.created = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("created");
                                                userItemModel.modified = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("modified");
                                                userItemModel.weixin = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("weixin");
                                                userItemModel.qq = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("qq");
                                                userItemModel.save();
                                            } else {
                                                // With an existing user, every stored row is deleted
                                                // first, so after a successful submit the table
                                                // holds exactly the one user returned here.
                                                new Delete().from(UserItemModel.class).execute();
                                                UserItemModel userItemModel = new UserItemModel();
                                                userItemModel.id = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("id");
                                                userItemModel.name = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("name");
                                                userItemModel.email = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("email");
                                                userItemModel.phone = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("phone");
                                                userItemModel.password = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("password");
                                                userItemModel.avatar = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("avatar");
                                                userItemModel.background = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("background");
                                                userItemModel.gender = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("gender");
                                                userItemModel.birthday = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("age");
                                                userItemModel.introduction = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("introduction");
                                                userItemModel.residence = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User")
                                                        .getString("residence");
                                                userItemModel.rank = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("rank");
                                                userItemModel.access_token = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("access_token");
                                                userItemModel.device_token = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("device_token");
                                                userItemModel.last_login = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("last_login");
                                                userItemModel.logout = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("logout");
                                                userItemModel.status = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("status");
                                                userItemModel.created = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("created");
                                                userItemModel.modified = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString
                                                        ("modified");
                                                userItemModel.weixin = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("weixin");
                                                userItemModel.qq = response.getJSONArray
                                                        ("LocalProductInquiry").getJSONObject(0)
                                                        .getJSONObject("User").getString("qq");
                                                userItemModel.save();
                                            }
                                            // On success the screen closes after the toast; the
                                            // draft extra is not touched.
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(BookActivity.this, "提交成功," +
                                                    "稍后会与您联系~", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // On a non-zero status the form stays as filled, so
                                            // the user can correct it and submit again.
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(BookActivity.this, response.getString
                                                    ("Message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        // Covers network failures and HTTP error codes, showing a generic retry
                        // toast.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(BookActivity.this, "发生错误,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            headers.put("User-Agent", "TripApp Custom "+YYUtils
                                    .getVersionName(BookActivity.this)+" "+System
                                    .getProperty("http.agent"));
                            return headers;
                        }
                    };
                    VolleyController.getInstance().addToRequestQueue(jsonRequest,
                            "json_obj_req");
                }
            }
        });

        // The picker opens on today's date until the user picks one.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(BookActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Displays the month one-based by adding 1, while mMonth keeps the
                                // zero-based value for the next dialog.
                                date.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                                mYear = year;
                                // Kept zero-based, as the dialog expects it
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // The cover image loads through Volley's shared ImageLoader only when a "url" extra
        // exists; the 0, 0 arguments give no placeholder or error drawable.
        cover_photo = (ImageView)findViewById(R.id.cover_photo);
        if (getIntent().getExtras().getString("url") != null) {
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            imageLoader.get(getIntent().getExtras().getString("url"),
                    ImageLoader.getImageListener(cover_photo,
                            0, 0));
        }

        // Without a "title" extra the title keeps its layout text.
        if (getIntent().getExtras().getString("title") != null) {
            title.setText(getIntent().getExtras().getString("title"));
        }

        mHotelBtn = (RelativeLayout)findViewById(R.id.hotel_btn);

        // Opens the search screen limited to the hotel content category with display_type 1; the
        // chosen hotel comes back through onActivityResult with result code 1.
        mHotelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookActivity.this, YYSearchResultActivity.class);
                intent.putExtra("content_categories", new int[]{
                        ContentCategory.HOTEL.getId(),
                });
                intent.putExtra("display_type", 1);
                startActivityForResult(intent, REQUEST_HOTEL);
            }
        });

        mGuideBtn = (RelativeLayout)findViewById(R.id.guide_btn);

        mGuideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide list reports its choice back through onActivityResult with result code
                // 2.
                Intent intent = new Intent(BookActivity.this, YYGuideListActivity.class);
                startActivityForResult(intent, REQUEST_GUIDE);
            }
        });
    }

    /**
     * Passed to startActivityForResult, but onActivityResult branches on resultCode only, so these
     * values have no effect on how a result is handled.
     */
    private final int REQUEST_HOTEL = 0;
    private final int REQUEST_GUIDE = 1;

    /**
     * Set in onCreate and read again by the submit success handler to choose between saving a new
     * row and replacing the old ones.
     */
    private List<UserItemModel> userItem;

    /**
     * Only result codes 1 and 2 change the form; the standard RESULT_OK (-1) and RESULT_CANCELED
     * (0) fall into the default branch and leave it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hotel and guide pickers report their choice through the result code
        switch(resultCode) {
            // Result code 1 carries "hotel_name" and "hotel_id"; setting hotelFlag makes submit
            // send the id.
            case 1:
                if (data != null) {
                    hotelFlag = true;
                }
                hotel.setText(data.getStringExtra("hotel_name"));
                hotel_id = data.getStringExtra("hotel_id");
                Log.i("BookActivity", data.getStringExtra("hotel_name"));
                break;
            // Result code 2 carries "guide_name" and "guide_id"; setting guideFlag makes submit
            // send the id.
            case 2:
                if (data != null) {
                    guideFlag = true;
                }
                guide.setText(data.getStringExtra("guide_name"));
                guide_id = data.getStringExtra("guide_id");
                Log.i("BookActivity", data.getStringExtra("guide_name"));
                break;
            default:
                break;
        }
    }

    /**
     * Any value other than "mr" selects the second salutation. The chosen button gets a filled
     * style and white text, the other gets an unselected style and the accent text color, and
     * gender becomes 1 or 2 accordingly.
     */
    private void init_name(String salutation) {
        if (salutation.equals("mr")) {
            mr.setBackground(getResources().getDrawable(R.drawable.select_style));
            mr.setTextColor(Color.WHITE);
            mrs.setBackground(getResources().getDrawable(R.drawable.unselect_style));
            mrs.setTextColor(Color.argb(0xFF, 0x58, 0xC2, 0xD3));
            gender = 1;
        } else {
            mrs.setBackground(getResources().getDrawable(R.drawable.select_style_following));
            mrs.setTextColor(Color.WHITE);
            mr.setBackground(getResources().getDrawable(R.drawable.unselect_style_left));
            mr.setTextColor(Color.argb(0xFF, 0x58, 0xC2, 0xD3));
            gender = 2;
        }
    }
    
    /**
     * super.onKeyDown is never called; a back press closes the screen through saveDraft, and other
     * keys return false without further handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		saveDraft();
    	}
    	return false;
    }

    /**
     * Only finishes the activity; the form contents are not stored by this method.
     */
    private void saveDraft() {
        finish();
    }

    /**
     * Umeng page tracking is paired with the lifecycle: the page starts on resume and ends in
     * onPause, both named by getLocalClassName.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    /**
     * Must mirror onResume so every onPageStart gets a matching onPageEnd with the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
