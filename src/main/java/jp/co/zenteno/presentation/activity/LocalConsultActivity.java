/*
 * Collects a custom travel request on one form and posts it to a server. onCreate finds the views,
 * wires the listeners, then loads the stored user to prefill the form; this order matters because
 * initData writes into views that getWidget finds. Taps on toggle pairs store a choice code in
 * dist, days or guide. List dialogs write their picks into labels, and the destination dialog
 * fetches its areas over the network before it shows them. Submit checks the required fields in
 * order and builds a JSON body from the views and fields. On a Status of "0" it replaces the
 * locally stored user with the one the server returns and closes the screen.
 */
package jp.co.zenteno.presentation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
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
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the many anonymous listeners below. Volley delivers
 * responses on the main thread, so listeners and responses read and write these fields on one
 * thread.
 */
public class LocalConsultActivity extends Activity {
    private TextView submit;
    private TextView all_text, one_text;
    private TextView not_text, yes_text;
    private TextView need_text, notneed_text;
    private RelativeLayout back_layout;
    private RelativeLayout district;
    private ProgressBar progressBar;
    /**
     * Rows read from the local user table in initData. The submit success handler checks this
     * snapshot's size to decide whether to delete stored users before saving the returned one.
     */
    private List<UserItemModel> userItem;
    /**
     * Id of the first stored user, or the literal four-letter text "null" when the table is empty.
     * Submit sends it as the "me" key.
     */
    private String me;
    /**
     * Choice codes from change_color: 0 until a button of the pair is tapped, then 1 for the left
     * button or 2 for the right. Submit rejects dist or days while 0. It sends guide as it stands,
     * so an untouched guide pair posts 0.
     */
    private int dist, days, guide = 0;
    private String access_token;
    /**
     * Free-text inputs that submit reads trimmed. date_edit holds the number of travel days, not a
     * date, and chid_edit holds the child count.
     */
    private EditText contact_edit, phone_edit, email_edit, dis_edit, date_edit, people_edit, chid_edit, note_edit;
    private Calendar c;
    /**
     * Year, 0-based month index (as Calendar and DatePicker use) and day that open both date
     * pickers. initData sets them to today, and whichever picker confirms last overwrites them, so
     * the other picker then opens on that date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * The earliest and latest date labels double as state. Until a date is picked, submit expects
     * them to hold the exact text it compares against, and after a pick they hold the date text
     * that is sent.
     */
    private TextView date_text;
    private TextView location_text, money_text;
    private TextView date_late_text;
    private RelativeLayout category_travel_layout, term_travel_layout, calender_travel_layout, hotel_rate_layout, food_layout, room_type_layout;
    private TextView category_travel_text, term_travel_text, calender_travel_text, hotel_rate_text, food_text, room_type_text;
    private RelativeLayout price_layout;
    /**
     * Budget bounds as decimal strings set by the budget dialog. Both stay null until a pick, and
     * the last option sets them back to null.
     */
    private String min_budget_per_capita, max_budget_per_capita;
    private LocalDataBaseItem localDataBase;
    private String hotel_id;
    private String guide_id;
    /**
     * Area names of the destinations confirmed in the last destination dialog, in tick order.
     * Submit sends them as the destinations array.
     */
    private List<String> item;
    /**
     * Ids ticked in the destination dialog now open; replaced by a new list on each successful
     * fetch.
     */
    private List<CharSequence> districtList;
    private boolean districtFlag = false;
    private boolean isDistrictSecleted = false;

    /**
     * requestWindowFeature has to run before setContentView. getWidget has to run before
     * initListener and initData, because both use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_consult);
        getWidget();
        initListener();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // Highlights one button of a toggle pair; returns 1 when a tag is given, 2 otherwise
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int change_color(String tag, TextView left_text, TextView right_text) {
        // Only tag's nullness matters, not its text. A non-null tag highlights the left button and
        // returns 1; null highlights the right button and returns 2.
        int choice;
        if (tag != null) {
            choice = 1;
            Drawable select = ContextCompat.getDrawable(LocalConsultActivity.this, R.drawable.select_style);
            left_text.setBackground(select);

            left_text.setTextColor(Color.WHITE);
            Drawable unselect = ContextCompat.getDrawable(LocalConsultActivity.this, R.drawable.unselect_style);
            right_text.setBackground(unselect);
            // Opaque text colour for the unselected button, given as alpha 255 and red, green,
            // blue 88, 194, 211; the same value is used in both branches.
            right_text.setTextColor(Color.argb(255, 88, 194, 211));

        } else {
            choice = 2;
            Drawable select = ContextCompat.getDrawable(LocalConsultActivity.this, R.drawable.select_style_following);
            right_text.setBackground(select);
            right_text.setTextColor(Color.WHITE);
            Drawable unselect = ContextCompat.getDrawable(LocalConsultActivity.this, R.drawable.unselect_style_left);
            left_text.setBackground(unselect);
            left_text.setTextColor(Color.argb(255, 88, 194, 211));
        }
        return choice;
    }


    /**
     * Back closes the screen through finish. The method returns true for every key code, so no key
     * press reaches the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Binds each view field to its layout id. Each cast requires the layout to declare that id
     * with a matching view type; otherwise the cast throws or the field stays null and the first
     * use fails.
     */
    private void getWidget() {
        submit = (TextView) findViewById(R.id.submit);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        district = (RelativeLayout) findViewById(R.id.district);
        location_text = (TextView) findViewById(R.id.location);

        all_text = (TextView) findViewById(R.id.all);
        one_text = (TextView) findViewById(R.id.one);

        date_text = (TextView) findViewById(R.id.date);
        date_late_text = (TextView) findViewById(R.id.date_late);


        not_text = (TextView) findViewById(R.id.not);
        yes_text = (TextView) findViewById(R.id.yes);

        money_text = (TextView) findViewById(R.id.money_text);
        category_travel_text = (TextView) findViewById(R.id.category_travel_text);
        term_travel_text = (TextView) findViewById(R.id.term_travel_text);
        calender_travel_text = (TextView) findViewById(R.id.calender_travel_text);
        hotel_rate_text = (TextView) findViewById(R.id.hotel_rate_text);
        food_text = (TextView) findViewById(R.id.food_text);
        room_type_text = (TextView) findViewById(R.id.room_type_text);

        need_text = (TextView) findViewById(R.id.need);
        notneed_text = (TextView) findViewById(R.id.notneed);


        contact_edit = (EditText) findViewById(R.id.contact_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        email_edit = (EditText) findViewById(R.id.email_edit);
        dis_edit = (EditText) findViewById(R.id.dis_edit);

        date_edit = (EditText) findViewById(R.id.date_edit);
        people_edit = (EditText) findViewById(R.id.people_edit);
        chid_edit = (EditText) findViewById(R.id.child_edit);

        note_edit = (EditText) findViewById(R.id.note_edit);


        price_layout = (RelativeLayout) findViewById(R.id.price_layout);
        category_travel_layout = (RelativeLayout) findViewById(R.id.category_travel_layout);
        term_travel_layout = (RelativeLayout) findViewById(R.id.term_travel_layout);
        calender_travel_layout = (RelativeLayout) findViewById(R.id.calender_travel_layout);
        hotel_rate_layout = (RelativeLayout) findViewById(R.id.hotel_rate_layout);
        food_layout = (RelativeLayout) findViewById(R.id.food_layout);
        room_type_layout = (RelativeLayout) findViewById(R.id.room_type_layout);
    }

    /**
     * Attaches all click handlers. None runs until a tap, so each handler reads field values as
     * they stand at tap time, not at wiring time.
     */
    private void initListener() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        all_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // all_text passes a non-null tag, so dist becomes 1; one_text passes null, so dist
                // becomes 2. Submit sends it as destination_option.
                dist = change_color("all", all_text, one_text);
            }
        });

        one_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dist = change_color(null, all_text, one_text);
            }
        });


        not_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // not_text gives days 1 and yes_text gives days 2. Submit sends the value as
                // days_changable.
                days = change_color("all", not_text, yes_text);

            }
        });

        yes_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                days = change_color(null, not_text, yes_text);

            }
        });
        need_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // need_text gives guide 1 and notneed_text gives guide 2. The value goes out as
                // customized_option_7.
                guide = change_color("need", need_text, notneed_text);
            }
        });

        notneed_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide = change_color(null, need_text, notneed_text);
            }
        });

        district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag blocks a second fetch and dialog while one is pending or open. The
                // dialog's closing, however it closes, and a failed fetch clear it.
                if (!isDistrictSecleted) {
                    isDistrictSecleted = true;
                    // GET with a null body. The response must be a JSON object whose
                    // ReservationDestination array holds objects with string id and area fields.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "https://api.example/v1/reservation_destinations/destinations.json", (JSONObject) null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // the user may have left the screen while the list was loading
                            if (isFinishing()) {
                                return;
                            }
                            try {

                                // A missing array, or a missing id or area in any element, throws
                                // JSONException; the catch below only prints it, so no dialog
                                // appears for that response.
                                JSONArray jsonArray = jsonObject.getJSONArray("ReservationDestination");
                                final List<ReservationDestinationItem> reservationDestinationItemList = new ArrayList<ReservationDestinationItem>();
                                // A fresh list on every fetch drops ids ticked in an earlier
                                // dialog. The dialog's ticks also start empty, since null is
                                // passed as the checked-items array.
                                districtList = new ArrayList<CharSequence>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ReservationDestinationItem destination = new ReservationDestinationItem();
                                    destination.setId(jsonArray.getJSONObject(i).getString("id"));
                                    destination.setArea(jsonArray.getJSONObject(i).getString("area"));
                                    reservationDestinationItemList.add(destination);
                                }

                                // areas mirrors reservationDestinationItemList index for index, so
                                // the which index of a tick maps back to the same destination's
                                // id.
                                CharSequence[] areas = new CharSequence[reservationDestinationItemList.size()];
                                for (int i = 0; i < reservationDestinationItemList.size(); i++) {
                                    areas[i] = reservationDestinationItemList.get(i).getArea();
                                }
                                AlertDialog.Builder choseBuilder = new AlertDialog.Builder(LocalConsultActivity.this);
                                choseBuilder.setTitle("请选择目的地");
                                choseBuilder.setMultiChoiceItems(areas, null, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if (isChecked) {
                                            // A tick adds the id once and an untick removes the
                                            // first equal entry through equals. Ticking ids "7"
                                            // then "3" gives ["7", "3"], and unticking "7" leaves
                                            // ["3"].
                                            districtList.add(reservationDestinationItemList.get(which).getId());
                                        } else {
                                            districtList.remove(reservationDestinationItemList.get(which).getId());
                                        }

                                    }
                                });

                                choseBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirm rebuilds item by walking districtList in tick
                                        // order and matching each id against the fetched
                                        // destinations, so item follows tick order, not the order
                                        // of the list.
                                        isDistrictSecleted = false;
                                        districtFlag = true;
                                        item = new ArrayList<String>();
                                        for (int j = 0; j < districtList.size(); j++) {
                                            for (int i = 0; i < reservationDestinationItemList.size(); i++) {
                                                if(reservationDestinationItemList.get(i).getId().equals(districtList.get(j))){
                                                    item.add(reservationDestinationItemList.get(i).getArea());
                                                }
                                            }
                                        }
                                        if (item.size() != 0) {
                                            // List.toString gives the shown text, for example [A,
                                            // B] for areas A and B. An empty pick clears the
                                            // label, which submit then rejects with its
                                            // destination toast.
                                            location_text.setText(item.toString());
                                        } else {
                                            location_text.setText("");
                                        }
                                    }
                                });
                                final AlertDialog dialog = choseBuilder.create();
                                // Dismiss fires after the positive button, after the back handling
                                // below, and after any other close. The flag is therefore reset
                                // whichever way the dialog ends.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        isDistrictSecleted = false;
                                    }
                                });

                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                        // The dialog handles back here instead of through the
                                        // default cancel. Returning true consumes every key press
                                        // while the dialog is shown.
                                        if ((i == KeyEvent.KEYCODE_BACK) && isDistrictSecleted) {
                                            isDistrictSecleted = false;
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Clearing the flag lets the next tap on the district row retry the
                            // fetch.
                            isDistrictSecleted = false;
                            Toast.makeText(LocalConsultActivity.this, "发生错误,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Both requests in this class send these two headers. The User-Agent
                            // joins a fixed prefix, the app's version name from YYUtils and the
                            // platform's http.agent system property.
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Accept-Language", "Zh-cn");
                            headers.put("User-Agent", "Tripapp Dingzhi " + YYUtils.getVersionName(LocalConsultActivity.this) + " " + System.getProperty("http.agent"));
                            return headers;
                        }
                    };
                    // Queued under the tag json_obj_req, the same tag the submit request uses.
                    VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                }

            }
        });

        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(LocalConsultActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, hence the + 1, and nothing is zero-padded: month
                        // index 2 and day 5 give text ending in -3-5. Submit sends this label text
                        // unchanged as earliest_departure_date.
                        date_text.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // Kept so the next opening of either picker starts on this date.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                    }
                }, mYear, mMonth, mDay);

                dialog.show();

            }
        });

        date_late_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(LocalConsultActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same format as the earliest label. Submit sends this text unchanged as
                        // latest_departure_date.
                        date_late_text.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                    }
                }, mYear, mMonth, mDay);

                dialog.show();
            }
        });

        price_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes 0 to 3 set the min and max budget strings. "不限" (index 4) clears them to
                // null. Android's JSONObject.put with a null value removes the key, so neither
                // budget key is sent in that case.
                final String[] item = {"1000~2000", "2000~3000", "3000~5000", "5000~10000", "不限"};

                AlertDialog.Builder builder = new AlertDialog.Builder(LocalConsultActivity.this);
                builder.setTitle("请选择预算");
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Worked case: which 2 sets min to "3000" and max to "5000", and the label
                        // shows 3000~5000. Each bound is a string, so it is sent as a JSON string.
                        if (which == 0) {
                            max_budget_per_capita = "2000";
                            min_budget_per_capita = "1000";
                        } else if (which == 1) {
                            max_budget_per_capita = "3000";
                            min_budget_per_capita = "2000";
                        } else if (which == 2) {
                            max_budget_per_capita = "5000";
                            min_budget_per_capita = "3000";
                        } else if (which == 3) {
                            max_budget_per_capita = "10000";
                            min_budget_per_capita = "5000";
                        } else {
                            max_budget_per_capita = null;
                            min_budget_per_capita = null;
                        }
                        // The label takes the chosen text for every index, including the last, so
                        // money_text is non-empty after any pick.
                        money_text.setText(item[which]);
                    }
                });
                builder.create().show();
            }
        });

        category_travel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single pick: the chosen text goes straight into the label, which submit sends as
                // customized_option_1. Array order is the order shown in the dialog.
                final String[] item = {"不限", "亲子", "好友", "长辈", "情侣", "蜜月", "单人"};

                AlertDialog.Builder builder = new AlertDialog.Builder(LocalConsultActivity.this);
                builder.setTitle("请选择旅行性质");
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        category_travel_text.setText(item[which]);
                    }
                });
                builder.create().show();
            }
        });

        term_travel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] item = {"自然风光", "历史人文", "摄影主题", "美食主题", "体育赛事", "休闲度假", "亲子游乐", "包车畅游", "医疗美容", "购物", "其他"};
                // Ticked theme texts in tick order. The list is local to this tap, so each opening
                // starts with nothing ticked.
                final List<String> itemArray = new ArrayList<String>();


                AlertDialog.Builder choseBuilder = new AlertDialog.Builder(LocalConsultActivity.this);
                choseBuilder.setTitle("请选择旅行主题");
                choseBuilder.setMultiChoiceItems(item, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // Texts are unique in item, so adding on tick and removing by equals
                            // on untick keeps at most one copy of each theme.
                            itemArray.add(item[which]);
                        } else {
                            itemArray.remove(item[which]);
                        }

                    }
                });

                choseBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm writes List.toString: two ticks show as [x, y] and no ticks as
                        // []. Submit sends that text as customized_option_2. Closing without
                        // confirm leaves the label unchanged.
                        term_travel_text.setText(itemArray.toString());
                    }
                });
                choseBuilder.create().show();


            }
        });

        calender_travel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single pick like the travel category dialog; the label goes out as
                // customized_option_3.
                final String[] item = {"不限", "紧凑", "适中", "宽松"};

                AlertDialog.Builder builder = new AlertDialog.Builder(LocalConsultActivity.this);
                builder.setTitle("请选择行程安排");
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calender_travel_text.setText(item[which]);
                    }
                });
                builder.create().show();
            }
        });

        hotel_rate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiple choice built like the theme dialog; the confirmed text goes out as
                // customized_option_4.
                final String[] item = {"三星／舒适", "四星／高档", "五星／豪华", "特色住宿"};
                final List<String> itemArray = new ArrayList<String>();

                AlertDialog.Builder choseBuilder = new AlertDialog.Builder(LocalConsultActivity.this);
                choseBuilder.setTitle("请选择酒店星级");
                choseBuilder.setMultiChoiceItems(item, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            itemArray.add(item[which]);
                        } else {
                            itemArray.remove(item[which]);
                        }
                    }
                });

                choseBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hotel_rate_text.setText(itemArray.toString());
                    }
                });
                choseBuilder.create().show();
            }
        });

        food_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiple choice built like the theme dialog; the confirmed text goes out as
                // customized_option_5.
                final String[] item = {"当地风味餐", "米其林三星", "西餐", "中餐"};
                final List<String> itemArray = new ArrayList<String>();

                AlertDialog.Builder choseBuilder = new AlertDialog.Builder(LocalConsultActivity.this);
                choseBuilder.setTitle("请选择用餐");
                choseBuilder.setMultiChoiceItems(item, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            itemArray.add(item[which]);
                        } else {
                            itemArray.remove(item[which]);
                        }
                    }
                });

                choseBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        food_text.setText(itemArray.toString());
                    }
                });
                choseBuilder.create().show();
            }
        });

        room_type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single pick; the label goes out as customized_option_6.
                final String[] item = {"标准房", "豪华房", "无烟房", "有烟房"};

                AlertDialog.Builder builder = new AlertDialog.Builder(LocalConsultActivity.this);
                builder.setTitle("请选择房型");
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        room_type_text.setText(item[which]);
                    }
                });
                builder.create().show();
            }
        });

        // The checks run in order, and only the first failure shows its toast. The request is
        // built and sent only when every check passes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入姓名~", Toast.LENGTH_SHORT).show();
                } else if (phone_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入联系电话~", Toast.LENGTH_SHORT).show();
                } else if (email_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入电子邮箱~", Toast.LENGTH_SHORT).show();
                } else if (dis_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入出发地~", Toast.LENGTH_SHORT).show();
                } else if (location_text.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入目的地~", Toast.LENGTH_SHORT).show();
                } else if (dist == 0) {
                    Toast.makeText(LocalConsultActivity.this, "请选择目的地范围~", Toast.LENGTH_SHORT).show();
                } else if (date_text.getText().toString().trim().equals("请选择最早日期") && date_late_text.getText().toString().trim().equals("请选择最晚日期")) {
                    Toast.makeText(LocalConsultActivity.this, "请选择最早日期或最晚日期~", Toast.LENGTH_SHORT).show();
                } else if (date_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入游玩天数~", Toast.LENGTH_SHORT).show();
                } else if (days == 0) {
                    Toast.makeText(LocalConsultActivity.this, "请选择天数是否可调~", Toast.LENGTH_SHORT).show();
                } else if (people_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(LocalConsultActivity.this, "请输入成人人数~", Toast.LENGTH_SHORT).show();
                } else {
                    // JSONObject.put throws only for a null name or a non-finite number. Every
                    // name here is a literal and the numbers are ints, so the catch is not
                    // expected to run.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("me", me);
                        params.put("access_token", access_token);
                        params.put("name", contact_edit.getText().toString().trim());
                        params.put("phone", phone_edit.getText().toString().trim());
                        params.put("email", email_edit.getText().toString().trim());
                        params.put("departure_place", dis_edit.getText().toString().trim());
                        // Copies the confirmed area names, not their ids, into a JSON array,
                        // keeping their order.
                        JSONArray ar = new JSONArray();
                        for (int i = 0; i < item.size(); i++) {
                            ar.put(item.get(i));
                        }
                        params.put("destinations", ar);
                        // By this point dist is 1 or 2, because submit rejected 0 above.
                        params.put("destination_option", dist);
                        // Three cases reach here: with both dates picked, both keys are sent; with
                        // only the latest picked, just latest_departure_date is sent; with only
                        // the earliest picked, just earliest_departure_date is sent.
                        if (!date_text.getText().toString().trim().equals("请选择最早日期") && !date_late_text.getText().toString().trim().equals("请选择最晚日期")) {
                            params.put("latest_departure_date", date_late_text.getText().toString().trim());
                            params.put("earliest_departure_date", date_text.getText().toString().trim());
                        } else if(date_text.getText().toString().trim().equals("请选择最早日期")){
                            params.put("latest_departure_date", date_late_text.getText().toString().trim());
                        }else if(date_late_text.getText().toString().trim().equals("请选择最晚日期")){
                            params.put("earliest_departure_date", date_text.getText().toString().trim());
                        }
                        // The label becomes non-empty after any budget pick, including "不限", so
                        // the two budget values are sent as they stand (none for "不限").
                        if (!money_text.getText().toString().trim().equals("")){
                            params.put("min_budget_per_capita", min_budget_per_capita);
                            params.put("max_budget_per_capita", max_budget_per_capita);
                        }
                        // days and adult_number are sent as trimmed strings, not numbers;
                        // days_changable is the 1 or 2 from its toggle.
                        params.put("days", date_edit.getText().toString().trim());
                        params.put("days_changable", days);
                        params.put("adult_number", people_edit.getText().toString().trim());
                        // A blank child count leaves child_number out of the body instead of
                        // sending an empty string.
                        if (!chid_edit.getText().toString().trim().equals("")){
                            params.put("child_number", chid_edit.getText().toString().trim());
                        }
                        // Each option label is sent with whatever text it holds, picked or not.
                        params.put("customized_option_1", category_travel_text.getText().toString().trim());
                        params.put("customized_option_2", term_travel_text.getText().toString().trim());
                        params.put("customized_option_3", calender_travel_text.getText().toString().trim());
                        params.put("customized_option_4", hotel_rate_text.getText().toString().trim());
                        params.put("customized_option_5", food_text.getText().toString().trim());
                        params.put("customized_option_6", room_type_text.getText().toString().trim());
                        params.put("customized_option_7", guide);
                        params.put("note", note_edit.getText().toString().trim());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The bar stays visible until one of the two listeners below hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/v1/customized_requests/add.json?fromapp=1", params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            Log.d("TRIPAPP", "dev-->" + result.optString("Status"));
                            progressBar.setVisibility(View.GONE);
                            try {
                                    // Status "0" marks success. Any other value shows the server's
                                    // Message and keeps the form open for another attempt.
                                    // getString throws when Status is absent, and that case is
                                    // only logged.
                                    if (result.getString("Status").equals("0")){
                                        // Both branches save the same User object taken from the
                                        // first CustomizedRequest entry. The else branch first
                                        // deletes every stored user, so only the returned user
                                        // remains. userItem is the snapshot taken in initData, not
                                        // a fresh query.
                                        if (userItem.size() == 0){
                                            UserItemModel userItemModel = new UserItemModel();
                                            userItemModel.id = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("id");
                                            userItemModel.name = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("name");
                                            userItemModel.email = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("email");
                                            userItemModel.phone = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("phone");
                                            userItemModel.password = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("password");
                                            userItemModel.avatar = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("avatar");
                                            userItemModel.background = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("background");
                                            userItemModel.gender = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("gender");
                                            // The response's age field is stored in birthday.
                                            userItemModel.birthday = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("age");
                                            userItemModel.introduction = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("introduction");
                                            userItemModel.residence = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("residence");
                                            userItemModel.rank = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("rank");
                                            userItemModel.access_token = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("access_token");
                                            userItemModel.device_token = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("device_token");
                                            userItemModel.last_login = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("last_login");
                                            userItemModel.logout = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("logout");
                                            userItemModel.status = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("status");
                                            userItemModel.created = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("created");
                                            userItemModel.modified = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("modified");
                                            userItemModel.weixin = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("weixin");
                                            userItemModel.qq = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("qq");
                                            // save() writes the row through ActiveAndroid.
                                            userItemModel.save();
                                        }else{
                                            // Delete with no where clause removes every
                                            // UserItemModel row before the new one is built.
                                            new Delete().from(UserItemModel.class).execute();
                                            UserItemModel userItemModel = new UserItemModel();
                                            userItemModel.id = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("id");
                                            userItemModel.name = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("name");
                                            userItemModel.email = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("email");
                                            userItemModel.phone = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("phone");
                                            userItemModel.password = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("password");
                                            userItemModel.avatar = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("avatar");
                                            userItemModel.background = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("background");
                                            userItemModel.gender = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("gender");
                                            userItemModel.birthday = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("age");
                                            userItemModel.introduction = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("introduction");
                                            userItemModel.residence = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("residence");
                                            userItemModel.rank = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("rank");
                                            userItemModel.access_token = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("access_token");
                                            userItemModel.device_token = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("device_token");
                                            userItemModel.last_login = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("last_login");
                                            userItemModel.logout = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("logout");
                                            userItemModel.status = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("status");
                                            userItemModel.created = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("created");
                                            userItemModel.modified = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("modified");
                                            userItemModel.weixin = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("weixin");
                                            userItemModel.qq = result.getJSONArray("CustomizedRequest").getJSONObject(0).getJSONObject("User").getString("qq");
                                            userItemModel.save();
                                        }
                                        // This runs only after the row is saved. A JSONException
                                        // while copying fields skips this toast and the close,
                                        // leaving the form open.
                                        Toast.makeText(LocalConsultActivity.this, "提交成功,稍后会与您联系~", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else{
                                        Toast.makeText(LocalConsultActivity.this, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                    }

                            } catch (JSONException e) {
                                Log.e("TRIPAPP", e.getLocalizedMessage(), e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a network or HTTP failure, the bar is hidden and the form stays
                            // filled so the same input can be sent again.
                            Log.e("TRIPAPP", volleyError.getLocalizedMessage(), volleyError);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(LocalConsultActivity.this, "发生错误,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Accept-Language", "Zh-cn");
                            headers.put("User-Agent", "Tripapp Dingzhi " + YYUtils.getVersionName(LocalConsultActivity.this) + " " + System.getProperty("http.agent"));
                            return headers;
                        }
                    };
                    // Queued on the shared queue with the same tag as the destination fetch.
                    VolleyController.getInstance().addToRequestQueue(jsonObjectRequest, "json_obj_req");
                }


            }
        });
    }

    /**
     * Runs after the listeners are wired and prefills from the first stored user. With no stored
     * user, me and access_token hold the text "null" rather than Java null, so JSONObject.put
     * keeps both keys in the body.
     */
    private void initData() {
        userItem = new Select().from(UserItemModel.class).execute();
        if (userItem.size() == 0) {
            me = "null";
            access_token = "null";
        } else {
            me = userItem.get(0).id;
            access_token = userItem.get(0).access_token;
            // The name is filled but stays editable. A stored value of "null" counts as absent,
            // just like an empty one.
            if (!userItem.get(0).name.equals("") && !userItem.get(0).name.equals("null")) {
                contact_edit.setText(userItem.get(0).name);
            }
            if (userItem.get(0).phone != null && !userItem.get(0).phone.equals("") && !userItem.get(0).phone.equals("null")) {
                phone_edit.setText(userItem.get(0).phone);
                // A null key listener stops typing into the field, but the field still takes
                // clicks, so the tap toast below can send the user to the profile screen instead.
                phone_edit.setKeyListener(null);
                phone_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(LocalConsultActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The same read-only treatment as the phone, for a stored email that is neither null,
            // empty, nor "null".
            if (userItem.get(0).email != null && !userItem.get(0).email.equals("") && !userItem.get(0).email.equals("null")) {
                email_edit.setText(userItem.get(0).email);
                email_edit.setKeyListener(null);
                email_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(LocalConsultActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        // Seeds both date pickers with today's date from the device's default time zone.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Reports the page start and session resume to the analytics agent, keyed by the class name.
     * onPause reports the matching end and pause, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

}
