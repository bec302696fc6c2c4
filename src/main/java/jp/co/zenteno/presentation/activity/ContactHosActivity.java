/*
 * Runs a hospital-inquiry form in one screen. It pre-fills the form from the stored user row and
 * from an optional draft, shows beauty or check-up sections by flag, and fetches item choices from
 * the server. It can attach up to two photos from the camera or a picker, checks the fields, and
 * posts the inquiry. On success it replaces the stored user row, uploads the photos with per-key
 * tokens and then reports the upload. The int and boolean fields are the only link between the
 * click listeners, onActivityResult and the Volley callbacks, so they must be set before the code
 * that reads them runs.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.ReservationDestinationItem;
import jp.co.zenteno.business.model.UpPhotos;
import jp.co.zenteno.data.db.LocalDataBaseItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All wiring happens in onCreate. Later listeners, activity results and network responses all read
 * and change the same fields instead of passing values along, so changing what one listener writes
 * affects what submit sends.
 */
public class ContactHosActivity extends Activity{

    /**
     * se_photo and se1_photo receive the previews for photo slot 1 and slot 2 in onActivityResult.
     * The type toggles reset only se to a gray drawable.
     */
    private ImageView se,se_photo,se1,se1_photo;
    /**
     * allergy and beauty are hidden as a pair in check-up mode. item_layout, photo_layout and
     * photo1_layout are shown or hidden together by the have1/no1 and type toggles.
     */
    private RelativeLayout allergy, beauty, item_layout, photo_layout, photo1_layout;
    private RelativeLayout mz;
    /**
     * mr/mrs, have/no, have1/no1 and meirong/tijian are two-button toggles. init_name restyles
     * each pair and returns the int stored in the matching flag.
     */
    private TextView have, no, item, photo1, have1, no1, item_text, mr, mrs, meirong, tijian, titleitem, submit;
    private EditText contact_edit, year_edit, phone_edit, wechat_edit, email_edit, qq_edit, item_edit, edit_text;
    private RelativeLayout back_layout;
    private ProgressBar progressBar;
    /**
     * Set only when the activity was started with the draft extra. It supplies the values restored
     * into the form below.
     */
    private LocalDataBaseItem localDataBase;
    /**
     * itemList is null until the item dialog first loads and is replaced by a new empty list on
     * every load. Submit tests itemFlag before itemList.size(), so the null list is never touched.
     * imageUris holds plain file paths, and their order decides which upload token each photo is
     * paired with.
     */
    private List<String> itemList, imageUris;
    /**
     * me and access_token come from the stored user, or are the literal text "null" when no row
     * exists; they are overwritten after a successful photo inquiry. photoId is the created
     * inquiry id used in the upload-report URL. imgfir and imgsec are scheme-less paths for slot 1
     * and slot 2.
     */
    private String filename, me, access_token, photoId, imgfir, imgsec, imageUri2;
    /**
     * Holds the camera output file between launching the camera and onActivityResult, because the
     * result is read back from this field rather than from the returned intent.
     */
    private Uri imageUri;
    /**
     * Every flag uses 1 for the first button of its pair and 2 for the second, as init_name
     * returns. sexFlag starts at 0 so submit can detect that no choice was made. tjFlag picks the
     * beauty (1) or check-up (2) path, isMjFlag 2 enables the item and photo requirement, and
     * photoSlot (1 or 2) tells onActivityResult where a photo goes.
     */
    private int sexFlag = 0, tjFlag = 1, isAllergy = 1, isMjFlag = 1,photoSlot;
    /**
     * itemFlag turns true when the item dialog is confirmed. imgFlag and img2Flag turn true when a
     * photo lands in slot 1 or slot 2, and only true flags put a path into imageUris.
     */
    private boolean itemFlag = false, imgFlag = false, img2Flag = false;
    /**
     * Read once in onCreate. After a successful submit its size decides whether existing rows are
     * deleted before the returned user is saved.
     */
    private List<UserItemModel> userItem;
    private LinearLayout product_layout, productitem;
    /**
     * Product ids in the order the user ticked them. The list is cleared each time the product
     * dialog opens, and each id is sent as an element of medical_product_ids.
     */
    private List<String> prodactItemLists = new ArrayList<>();
    /**
     * True only if the last confirmed product dialog had at least one id. Without it, submit
     * leaves medical_product_ids out of the request entirely.
     */
    private boolean isProduct = false;
    /**
     * Counts successful photo uploads in the current batch. It is reset to 0 just before the
     * uploads start, and the report call fires when it reaches the number of tokens.
     */
    private int count =0;
    /**
     * Blocks a second item request or dialog while one is pending. It is cleared when the dialog
     * is dismissed, on back, or when the request fails.
     */
    private boolean isItemSlected = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed to portrait, and requestWindowFeature has to run before
        // setContentView or Android throws, so these two lines must stay ahead of the layout
        // inflation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_hospital_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        se = (ImageView) findViewById(R.id.se);
        se_photo = (ImageView) findViewById(R.id.se_photo);

        se1 = (ImageView) findViewById(R.id.se1);
        se1_photo = (ImageView) findViewById(R.id.se1_photo);

        allergy = (RelativeLayout) findViewById(R.id.allergy);
        beauty = (RelativeLayout) findViewById(R.id.beauty);
        item_layout = (RelativeLayout) findViewById(R.id.item_layout);
        item_text = (TextView) findViewById(R.id.item_text);
        item_edit = (EditText) findViewById(R.id.item_edit);
        have1 = (TextView) findViewById(R.id.have1);
        no1 = (TextView) findViewById(R.id.no1);
        no = (TextView) findViewById(R.id.no);

        product_layout = (LinearLayout) findViewById(R.id.product_layout);
        productitem = (LinearLayout) findViewById(R.id.productitem);
        mz = (RelativeLayout) findViewById(R.id.mz);
        titleitem = (TextView) findViewById(R.id.titleitem);

        contact_edit = (EditText) findViewById(R.id.contact_edit);
        year_edit = (EditText) findViewById(R.id.year_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        wechat_edit = (EditText) findViewById(R.id.wechat_edit);
        email_edit = (EditText) findViewById(R.id.email_edit);
        qq_edit = (EditText) findViewById(R.id.qq_edit);
        edit_text = (EditText) findViewById(R.id.edit_text);
        item = (TextView) findViewById(R.id.item);
        photo1 = (TextView) findViewById(R.id.photo1);
        have = (TextView) findViewById(R.id.have);
        photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
        photo1_layout = (RelativeLayout) findViewById(R.id.photo1_layout);
        mr = (TextView) findViewById(R.id.mr);
        mrs = (TextView) findViewById(R.id.mrs);
        meirong = (TextView) findViewById(R.id.meirong);
        tijian = (TextView) findViewById(R.id.tijian);
        submit = (TextView) findViewById(R.id.submit);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving anything; the form state lives only in fields and views.
                finish();
            }
        });//戻るレイアウト

        //一度もログインしない時のid
        userItem = new Select().from(UserItemModel.class).execute();
        // With no stored user, the literal text "null" is sent as me and access_token. A
        // successful submit then saves the user the server returns.
        if (userItem.size() == 0) {
            me = "null";
            access_token = "null";
        } else {
            me = userItem.get(0).id;
            access_token = userItem.get(0).access_token;
            // The literal "null" is filtered as well as empty and null, because the response
            // handlers below save fields with getString, which turns a JSON null into the text
            // "null".
            if (userItem.get(0).name != null && !userItem.get(0).name.equals("") && !userItem.get(0).name.equals("null")) {
                contact_edit.setText(userItem.get(0).name);
            }//名前
            // Stored gender "1" selects the first button and "2" the second. Any other value
            // leaves sexFlag at 0, so submit will ask for a gender.
            if (userItem.get(0).gender != null) {
                if (userItem.get(0).gender.equals("1")) {
                    sexFlag = init_name("mr", mr, mrs);
                } else if (userItem.get(0).gender.equals("2")) {
                    sexFlag = init_name(null, mr, mrs);
                }
            }//性別
            if (userItem.get(0).birthday != null && !userItem.get(0).birthday.equals("") && !userItem.get(0).birthday.equals("null")) {
                year_edit.setText(userItem.get(0).birthday);
            }//年齢
            if (userItem.get(0).phone != null && !userItem.get(0).phone.equals("") && !userItem.get(0).phone.equals("null")) {
                // Once stored, the phone field is locked: removing the key listener stops typing,
                // and a tap shows a toast pointing to the profile screen. The draft restore below
                // can still replace its text.
                phone_edit.setText(userItem.get(0).phone);
                phone_edit.setKeyListener(null);
                phone_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ContactHosActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                    }
                });
            }//電話番号
            if (userItem.get(0).weixin != null && !userItem.get(0).weixin.equals("") && !userItem.get(0).weixin.equals("null")) {
                // WeChat follows the same lock-and-toast rule as the phone field, and only when a
                // stored value exists.
                wechat_edit.setText(userItem.get(0).weixin);
                wechat_edit.setKeyListener(null);
                wechat_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ContactHosActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                    }
                });
            }//WeChat
            if (userItem.get(0).qq != null && !userItem.get(0).qq.equals("") && !userItem.get(0).qq.equals("null")) {
                // QQ is locked the same way when the stored user already has one.
                qq_edit.setText(userItem.get(0).qq);
                qq_edit.setKeyListener(null);
                qq_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ContactHosActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                    }
                });
            }//qq
            if (userItem.get(0).email != null && !userItem.get(0).email.equals("") && !userItem.get(0).email.equals("null")) {
                // Email is locked the same way. The draft restore never sets email, so this stored
                // value is the only pre-fill it gets.
                email_edit.setText(userItem.get(0).email);
                email_edit.setKeyListener(null);
                email_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ContactHosActivity.this, "请在个人中心修改资料~~", Toast.LENGTH_SHORT).show();
                    }
                });
            }//e-mail
        }//一度もログインしない時のid

        //draftがtrueの時
        if (getIntent().getBooleanExtra("draft", false)) {
            // The draft arrives as a serialized LocalDataBaseItem under "hospitalItem". Its values
            // overwrite the stored-user pre-fill for name, gender, age, phone, WeChat, QQ and
            // note.
            localDataBase = (LocalDataBaseItem) getIntent().getExtras().getSerializable("hospitalItem");
            contact_edit.setText(localDataBase.contact);
            // Draft gender is compared as text. A draft saved with no choice holds "0", which
            // matches neither branch, so sexFlag stays 0.
            if (localDataBase.gender.equals("1")) {
                sexFlag = init_name("mr", mr, mrs);
            } else if (localDataBase.gender.equals("2")) {
                sexFlag = init_name(null, mr, mrs);
            }
            year_edit.setText(localDataBase.age);
            phone_edit.setText(localDataBase.tel);
            wechat_edit.setText(localDataBase.wechat);
            qq_edit.setText(localDataBase.qq);
            edit_text.setText(localDataBase.note);
            // detailfrom marks a draft made from the product screen. The itemtype extra then
            // decides whether the beauty toggles ("1") or the plain item fields are restored.
            if (localDataBase.detailfrom) {
                if (getIntent().getStringExtra("itemtype").equals("1")) {
                    if (localDataBase.isAllergy == 1) {
                        isAllergy = init_name("have", have, no);
                    } else if (localDataBase.isAllergy == 2) {
                        isAllergy = init_name(null, have, no);
                    }
                    // The raw draft value is copied first, so a value other than 1 or 2 survives
                    // unchanged. A 1 or 2 is then re-applied through init_name so the buttons
                    // match.
                    isMjFlag = localDataBase.isMjFlag;
                    if (localDataBase.isMjFlag == 1) {
                        isMjFlag = init_name("have1", have1, no1);

                    } else if (localDataBase.isMjFlag == 2) {
                        isMjFlag = init_name(null, have1, no1);
                        item_text.setText(localDataBase.item_text);
                        item_edit.setText(localDataBase.item_edit);
                        item_layout.setVisibility(View.VISIBLE);//項目
                        photo_layout.setVisibility(View.VISIBLE);
                        photo1_layout.setVisibility(View.VISIBLE);
                        item_edit.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any itemtype other than "1" restores only the item text and free-text box,
                    // without touching the toggles.
                    item_text.setText(localDataBase.item_text);
                    item_edit.setText(localDataBase.item_edit);
                    item_layout.setVisibility(View.VISIBLE);
                    item_edit.setVisibility(View.VISIBLE);

                }
            } else {
                // Drafts made outside the product screen store the type in tjflag. 1 restores the
                // beauty toggle and its sub-flags, and 2 rebuilds the check-up layout the same way
                // the tijian click does.
                if (localDataBase.tjflag == 1) {
                    tjFlag = init_name("meirong", meirong, tijian);
                    item_text.setText(localDataBase.item_text);
                    item_edit.setText(localDataBase.item_edit);
                    // Inside a non-product beauty draft the check is for itemtype "0", which is
                    // the value the non-product draft save writes.
                    if (getIntent().getStringExtra("itemtype").equals("0")) {
                        if (localDataBase.isAllergy == 1) {
                            isAllergy = init_name("have", have, no);
                        } else if (localDataBase.isAllergy == 2) {
                            isAllergy = init_name(null, have, no);
                        }
                        isMjFlag = localDataBase.isMjFlag;
                        if (localDataBase.isMjFlag == 1) {
                            isMjFlag = init_name("have1", have1, no1);
                        } else if (localDataBase.isMjFlag == 2) {
                            isMjFlag = init_name(null, have1, no1);
                            item_text.setText(localDataBase.item_text);
                            item_edit.setText(localDataBase.item_edit);
                            item_layout.setVisibility(View.VISIBLE);//項目
                            photo_layout.setVisibility(View.VISIBLE);
                            photo1_layout.setVisibility(View.VISIBLE);
                            item_edit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        item_text.setText(localDataBase.item_text);
                        item_edit.setText(localDataBase.item_edit);
                        item_layout.setVisibility(View.VISIBLE);
                        item_edit.setVisibility(View.VISIBLE);

                    }
                } else if (localDataBase.tjflag == 2) {
                    item_text.setText(localDataBase.item_text);
                    item_edit.setText(localDataBase.item_edit);
                    // Rebuilds the check-up layout: allergy and beauty are hidden, only the first
                    // photo slot is shown under the scan label, and the first have1 button is
                    // forced so isMjFlag is 1.
                    tjFlag = init_name(null, meirong, tijian);
                    allergy.setVisibility(View.GONE);
                    beauty.setVisibility(View.GONE);
                    item_layout.setVisibility(View.VISIBLE);
                    item.setText("希望检查的项目");
                    photo_layout.setVisibility(View.VISIBLE);
                    photo1.setText("病例(扫描件)");
                    photo1_layout.setVisibility(View.GONE);
                    item_edit.setVisibility(View.VISIBLE);
                    isMjFlag = init_name("have1", have1, no1);
                }
            }
        }//draftがtrueの時

        // The from extra switches on product mode. It shows the product picker, hides mz, and
        // reads the product list passed in under "itemlist".
        final boolean from = getIntent().getBooleanExtra("from", false);
        if (from) {
            product_layout.setVisibility(View.VISIBLE);
            mz.setVisibility(View.GONE);
            final List<ReservationDestinationItem> reservationDestinationItemList = (List<ReservationDestinationItem>) getIntent().getSerializableExtra("itemlist");
            titleitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each opening starts from scratch: the ids and the label views are cleared,
                    // because the dialog below opens with nothing ticked (null checked array).
                    prodactItemLists.clear();
                    productitem.removeAllViews();
                    CharSequence[] items = new CharSequence[reservationDestinationItemList.size()];
                    for (int i = 0; i < reservationDestinationItemList.size(); i++) {
                        // Dialog rows show each product's area text. The row index is the same as
                        // the list index, and the callbacks rely on that.
                        items[i] = reservationDestinationItemList.get(i).getArea();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ContactHosActivity.this);
                    builder.setTitle("请选择产品");
                    builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                            if (isChecked) {
                                // Ticking adds the product's id and unticking removes the first
                                // equal id. A product ticked, unticked and ticked again ends up in
                                // the list once.
                                prodactItemLists.add(reservationDestinationItemList.get(whichButton).getId());
                            } else {
                                prodactItemLists.remove(reservationDestinationItemList.get(whichButton).getId());
                            }
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Turns the ticked ids back into labels in tick order by scanning the
                            // whole product list for each id. For example, products A (id "3") and
                            // B (id "7") ticked B then A give ids ["7","3"] and labels ["B","A"].
                            List<String> item = new ArrayList<>();
                            for (int i = 0; i < prodactItemLists.size(); i++) {
                                for (int j = 0; j < reservationDestinationItemList.size(); j++) {
                                    if (reservationDestinationItemList.get(j).getId().equals(prodactItemLists.get(i))) {
                                        item.add(reservationDestinationItemList.get(j).getArea());
                                    }
                                }
                            }
                            // With any id ticked, one black 17sp TextView per label is added,
                            // indented 120px on the left. With none ticked, isProduct is cleared
                            // and the label area emptied.
                            if (prodactItemLists.size() != 0) {
                                isProduct = true;
                                for (int i = 0; i < item.size(); i++) {
                                    TextView tv = new TextView(ContactHosActivity.this);
                                    tv.setTextColor(Color.BLACK);
                                    tv.setTextSize(17f);
                                    tv.setPadding(120, 5, 0, 5);
                                    tv.setText(item.get(i));
                                    productitem.addView(tv);
                                }
                            } else {
                                isProduct = false;
                                productitem.removeAllViews();
                            }
                        }
                    });
                    builder.create().show();
                }
            });
            // In product mode the itemtype extra fixes the path: "1" keeps the beauty default, and
            // anything else switches to the check-up layout and clears the item and photo flags.
            if (getIntent().getStringExtra("itemtype").equals("1")) {
                tjFlag = 1;
            } else {
                tjFlag = 2;
                imgFlag = false;
                itemFlag = false;
                allergy.setVisibility(View.GONE);
                beauty.setVisibility(View.GONE);
                item_layout.setVisibility(View.VISIBLE);
                item.setText("希望检查的项目");
                photo_layout.setVisibility(View.VISIBLE);
                photo1.setText("病例(扫描件)");
                photo1_layout.setVisibility(View.GONE);
                item_edit.setVisibility(View.VISIBLE);
            }
        } else {
            // A new non-product form hides the item and photo sections until no1 reveals them. A
            // draft keeps whatever the restore above made visible.
            if (!getIntent().getBooleanExtra("draft", false)) {
                item_layout.setVisibility(View.GONE);
                photo_layout.setVisibility(View.GONE);
                photo1_layout.setVisibility(View.GONE);
                item_edit.setVisibility(View.GONE);
            }
        }

        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//選択項目
                // The guard is set before the request goes out, so repeated taps while the list
                // downloads or the dialog is open do nothing.
                if (!isItemSlected){
                    isItemSlected = true;
                    // tjFlag chooses the master list: 1 loads the beauty items and anything else
                    // loads the check-up items. Both branches then build the same dialog.
                    if (tjFlag == 1) {
                        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "http://service.example/v1/medical_masters/plastic_surgery.json", (JSONObject) null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // The response may arrive after the screen was closed. In that
                                // case no dialog is built for a finishing activity.
                                if (isFinishing()) {
                                    return;
                                }
                                try {
                                    // The server is expected to answer with the names inside the
                                    // first element of the array, as {"PlasticSurgery": [["a",
                                    // "b", ...]]}. Any other shape raises JSONException and is
                                    // only printed.
                                    JSONArray listJson = jsonObject.getJSONArray("PlasticSurgery").getJSONArray(0);
                                    final List<CharSequence> itemNames = new ArrayList<>();
                                    for (int i = 0; i < listJson.length(); i++) {
                                        itemNames.add(listJson.getString(i));
                                    }
                                    // Each load starts a new empty list, so earlier picks are lost
                                    // and the dialog opens with nothing ticked.
                                    itemList = new ArrayList<>();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ContactHosActivity.this);
                                    builder1.setTitle("请选择项目");
                                    builder1.setMultiChoiceItems(itemNames.toArray(new CharSequence[itemNames.size()]), null, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                            if (isChecked) {
                                                // Names are stored as text, and unticking removes
                                                // the first equal name.
                                                itemList.add(itemNames.get(whichButton).toString());
                                            } else {
                                                itemList.remove(itemNames.get(whichButton).toString());
                                            }
                                        }
                                    });
                                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Confirming marks the items as chosen and shows the
                                            // list's toString, such as "[a, b]". Confirming with
                                            // nothing ticked shows "[]" and sets itemFlag, but
                                            // submit still refuses because the list size is 0.
                                            itemFlag = true;
                                            item_text.setText(itemList.toString());
                                        }
                                    });
                                    final AlertDialog dialog = builder1.create();
                                    // However the dialog closes, the dismiss callback releases the
                                    // guard so the next tap can load again.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            isItemSlected = false;
                                        }
                                    });
                                    // Every key is consumed by returning true. Back dismisses the
                                    // dialog directly, and the dismiss listener then clears the
                                    // guard as well.
                                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                            if (i==KeyEvent.KEYCODE_BACK && isItemSlected){
                                                isItemSlected = false;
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
                            public void onErrorResponse(VolleyError error) {
                                // A failed request releases the guard so the user can tap to
                                // retry, and the Volley error text is shown as a long toast.
                                isItemSlected = false;
                                Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept-Language", "Zh-cn");
                                headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                return headers;
                            }
                        };

                        // Queued through the shared VolleyController with the tag "json_obj_req",
                        // the tag every request here uses.
                        VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                    } else {
                        // The check-up path has the same flow as the beauty branch above. Only the
                        // endpoint and the response key "PhysicalExamination" differ.
                        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "http://service.example/v1/medical_masters/physical_examination.json", (JSONObject) null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                if (isFinishing()) {
                                    return;
                                }
                                try {
                                    // The same shape is expected: the names sit in the first inner
                                    // array under the key.
                                    JSONArray listJson = jsonObject.getJSONArray("PhysicalExamination").getJSONArray(0);
                                    final List<CharSequence> itemNames = new ArrayList<>();
                                    for (int i = 0; i < listJson.length(); i++) {
                                        itemNames.add(listJson.getString(i));
                                    }
                                    itemList = new ArrayList<>();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ContactHosActivity.this);
                                    builder1.setTitle("请选择项目");
                                    builder1.setMultiChoiceItems(itemNames.toArray(new CharSequence[itemNames.size()]), null, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                            if (isChecked) {
                                                itemList.add(itemNames.get(whichButton).toString());
                                            } else {
                                                itemList.remove(itemNames.get(whichButton).toString());
                                            }
                                        }
                                    });
                                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Confirming with nothing ticked still sets itemFlag,
                                            // and submit then rejects the empty list.
                                            itemFlag = true;
                                            item_text.setText(itemList.toString());
                                        }
                                    });
                                    final AlertDialog dialog = builder1.create();
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // The same guard release as the beauty dialog, for
                                            // every way the dialog can close.
                                            isItemSlected = false;
                                        }
                                    });
                                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                            if (i==KeyEvent.KEYCODE_BACK && isItemSlected){
                                                isItemSlected = false;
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
                            public void onErrorResponse(VolleyError error) {
                                // The guard is released on failure so another tap retries.
                                isItemSlected = false;
                                Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept-Language", "Zh-cn");
                                headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                return headers;
                            }
                        };

                        VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                    }
                }

            }
        });

        photo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot must be recorded before the camera or picker starts, because
                // onActivityResult only gets a request code and uses photoSlot to pick the preview
                // and path fields.
                photoSlot = 1;
                new AlertDialog.Builder(ContactHosActivity.this).setTitle("请选择").setItems(new String[]{"拍照", "选择照片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Names the shot by the current time as yyyyMMddHHmmss in the
                                // public DCIM folder. Two shots in the same second share a name,
                                // and the delete below removes the older file.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date curDate = new Date(System.currentTimeMillis());
                                filename = sdf.format(curDate);  // 获取当前时间，进一步转化为字符串
                                File path = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                                File outputImage = new File(path, filename + ".jpg");
                                try {
                                    if (outputImage.exists()) {
                                        outputImage.delete();
                                    }
                                    // The empty file is created up front so the camera has a
                                    // target. An IOException is only printed, and the camera still
                                    // receives the URI.
                                    outputImage.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                imageUri = Uri.fromFile(outputImage);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 0);
                                break;
                            // The picker runs with request code 1. Its result is recognised in
                            // onActivityResult by resultCode 2 and carries a plain path under
                            // "url".
                            case 1:
                                Intent intent1 = new Intent();
                                intent1.setClass(ContactHosActivity.this, ChoosePhotosActivity.class);
                                intent1.putExtra("isFromContact", true);
                                startActivityForResult(intent1, 1);
                                break;
                        }
                    }
                }).show();
            }
        });
        photo1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second slot's listener is the same except for the slot number, so its camera
                // shots and picks land in se1_photo and imgsec.
                photoSlot = 2;
                new AlertDialog.Builder(ContactHosActivity.this).setTitle("请选择").setItems(new String[]{"拍照", "选择照片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date curDate = new Date(System.currentTimeMillis());
                                filename = sdf.format(curDate);  // 获取当前时间，进一步转化为字符串
                                File path = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                                File outputImage = new File(path, filename + ".jpg");
                                try {
                                    if (outputImage.exists()) {
                                        outputImage.delete();
                                    }
                                    outputImage.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                imageUri = Uri.fromFile(outputImage);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 0);
                                break;
                            case 1:
                                Intent intent1 = new Intent();
                                intent1.setClass(ContactHosActivity.this, ChoosePhotosActivity.class);
                                intent1.putExtra("isFromContact", true);
                                startActivityForResult(intent1, 1);
                                break;
                        }
                    }
                }).show();
            }
        });
        have.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//持病・アレルギー
                // The allergy toggle only records 1 or 2. Its value is sent as "allergy" only by
                // the beauty submit branches.
                isAllergy = init_name("have", have, no);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//持病・アレルギー
                isAllergy = init_name(null, have, no);
            }
        });
        have1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing have1 hides the items and photos. Earlier picks and photos stay in the
                // fields, but the isMjFlag 1 submit path never reads them.
                isMjFlag = init_name("have1", have1, no1);
                item_layout.setVisibility(View.GONE);//項目
                photo_layout.setVisibility(View.GONE);
                photo1_layout.setVisibility(View.GONE);
                item_edit.setVisibility(View.GONE);
            }
        });
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing no1 sets isMjFlag to 2, which makes submit require at least one item
                // and one photo.
                isMjFlag = init_name(null, have1, no1);
                item_layout.setVisibility(View.VISIBLE);//項目
                photo_layout.setVisibility(View.VISIBLE);
                photo1_layout.setVisibility(View.VISIBLE);
                item_edit.setVisibility(View.VISIBLE);

            }
        });
        mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//性別
                // sexFlag 1 is sent as gender 1 and is the value the check-up branch tests when it
                // picks the title suffix.
                sexFlag = init_name("mr", mr, mrs);
            }
        });
        mrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//性別
                sexFlag = init_name(null, mr, mrs);
            }
        });
        meirong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//美容
                // Switching to beauty clears the shown items, resets the first preview icon and
                // both flags, and hides the item and photo sections. The user has to pick items
                // and a photo again, and img2Flag and isMjFlag keep their values.
                item_text.setText("");
                se.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_btn_02_gray));
                imgFlag = false;
                itemFlag = false;
                tjFlag = init_name("meirong", meirong, tijian);
                item.setText("项目 ※");
                photo1.setText("正面照或侧面照 ※");
                allergy.setVisibility(View.VISIBLE);
                beauty.setVisibility(View.VISIBLE);
                item_layout.setVisibility(View.GONE);//項目
                photo_layout.setVisibility(View.GONE);
                photo1_layout.setVisibility(View.GONE);
                item_edit.setVisibility(View.GONE);
            }
        });
        tijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//体検
                // Switching to check-up clears the same selections, hides allergy and beauty,
                // shows items and only the first photo slot under the scan label, and forces
                // isMjFlag to 1.
                item_text.setText("");
                se.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_btn_02_gray));
                imgFlag = false;
                itemFlag = false;
                tjFlag = init_name(null, meirong, tijian);
                allergy.setVisibility(View.GONE);
                beauty.setVisibility(View.GONE);
                item_layout.setVisibility(View.VISIBLE);
                item.setText("希望检查的项目");
                photo_layout.setVisibility(View.VISIBLE);
                photo1.setText("病例(扫描件)");
                photo1_layout.setVisibility(View.GONE);
                item_edit.setVisibility(View.VISIBLE);
                isMjFlag = init_name("have1", have1, no1);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//提出
                String str;
                // The checks run in a fixed order: name, gender, age, phone, email, then WeChat or
                // QQ. The first failure shows its toast and nothing is sent; at least one of
                // WeChat and QQ must be filled.
                if (contact_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(ContactHosActivity.this, "请输入姓名~", Toast.LENGTH_SHORT).show();
                } else if (sexFlag == 0) {
                    Toast.makeText(ContactHosActivity.this, "请选择性别~", Toast.LENGTH_SHORT).show();
                } else if (year_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(ContactHosActivity.this, "请输入年龄~", Toast.LENGTH_SHORT).show();
                } else if (phone_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(ContactHosActivity.this, "请输入联系电话~", Toast.LENGTH_SHORT).show();
                } else if (email_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(ContactHosActivity.this, "请输入邮件地址~", Toast.LENGTH_SHORT).show();
                } else if (wechat_edit.getText().toString().trim().equals("") && qq_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(ContactHosActivity.this, "微信和QQ请任选其一输入~", Toast.LENGTH_SHORT).show();
                } else {
                    // tjFlag 1 is the beauty path. isMjFlag 1 sends an inquiry with no items and
                    // no photos, with photo_count 0 and had_surgery_before "1".
                    if (tjFlag == 1) {//美容
                        if (isMjFlag == 1) {
                            JSONObject params = new JSONObject();
                            try {
                                // Product ids are sent as a JSON array only when the last product
                                // confirmation had any ids.
                                if (isProduct) {
                                    JSONArray ar = new JSONArray();
                                    for (int i = 0; i < prodactItemLists.size(); i++) {
                                        ar.put(prodactItemLists.get(i));
                                    }
                                    params.put("medical_product_ids", ar);
                                }
                                params.put("me", me);
                                params.put("access_token", access_token);
                                params.put("name", contact_edit.getText().toString().trim());
                                params.put("gender", sexFlag);
                                params.put("age", year_edit.getText().toString().trim());
                                params.put("phone", phone_edit.getText().toString().trim());
                                params.put("weixin", wechat_edit.getText().toString().trim());
                                params.put("qq", qq_edit.getText().toString().trim());
                                params.put("photo_count", 0);
                                params.put("note", edit_text.getText().toString().trim());
                                params.put("allergy", isAllergy);
                                params.put("email", email_edit.getText().toString().trim());
                                params.put("had_surgery_before", "1");
                                params.put("medical_type_master_id", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only this branch shows the progress bar, and it is hidden again on
                            // both the success and failure paths below.
                            progressBar.setVisibility(View.VISIBLE);
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example/v1/medical_product_inquiries/inquiry_reservation.json", params, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // The code treats Status "0" as success. Any other value
                                        // shows the server's Message and keeps the form open.
                                        if (jsonObject.getString("Status").equals("0")) {
                                            // Both branches save the same single user row from
                                            // MedicalProductInquiry[0].User, with birthday taken
                                            // from its "age" field. When userItem was non-empty,
                                            // the else branch first deletes every row, so the
                                            // table ends with exactly one user.
                                            if (userItem.size() == 0) {
                                                UserItemModel userItemModel = new UserItemModel();
                                                userItemModel.id = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("id");
                                                userItemModel.name = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("name");
                                                userItemModel.email = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("email");
                                                userItemModel.phone = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("phone");
                                                userItemModel.password = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("password");
                                                userItemModel.avatar = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("avatar");
                                                userItemModel.background = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("background");
                                                userItemModel.gender = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("gender");
                                                userItemModel.birthday = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("age");
                                                userItemModel.introduction = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("introduction");
                                                userItemModel.residence = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("residence");
                                                userItemModel.rank = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("rank");
                                                userItemModel.access_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("access_token");
                                                userItemModel.device_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("device_token");
                                                userItemModel.last_login = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("last_login");
                                                userItemModel.logout = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("logout");
                                                userItemModel.status = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("status");
                                                userItemModel.created = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("created");
                                                userItemModel.modified = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("modified");
                                                userItemModel.weixin = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("weixin");
                                                userItemModel.qq = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("qq");
                                                userItemModel.save();
                                            } else {
                                                // Deleting all rows first keeps the table at one
                                                // user, which onCreate relies on when it reads row
                                                // 0.
                                                new Delete().from(UserItemModel.class).execute();
                                                UserItemModel userItemModel = new UserItemModel();
                                                userItemModel.id = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("id");
                                                userItemModel.name = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("name");
                                                userItemModel.email = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("email");
                                                userItemModel.phone = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("phone");
                                                userItemModel.password = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("password");
                                                userItemModel.avatar = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("avatar");
                                                userItemModel.background = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("background");
                                                userItemModel.gender = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("gender");
                                                userItemModel.birthday = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("age");
                                                userItemModel.introduction = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("introduction");
                                                userItemModel.residence = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("residence");
                                                userItemModel.rank = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("rank");
                                                userItemModel.access_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("access_token");
                                                userItemModel.device_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("device_token");
                                                userItemModel.last_login = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("last_login");
                                                userItemModel.logout = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("logout");
                                                userItemModel.status = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("status");
                                                userItemModel.created = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("created");
                                                userItemModel.modified = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("modified");
                                                userItemModel.weixin = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("weixin");
                                                userItemModel.qq = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("qq");
                                                userItemModel.save();
                                            }
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(ContactHosActivity.this, "提交成功,稍后会与您联系~", Toast.LENGTH_SHORT).show();
                                            // Success closes the screen, returning to the previous
                                            // activity.
                                            finish();
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(ContactHosActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                    return headers;
                                }
                            };
                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                        } else {
                            // isMjFlag 2 needs at least one confirmed item and at least one photo
                            // in either slot before anything is sent.
                            if (itemFlag && itemList.size() != 0) {
                                if (!imgFlag && !img2Flag) {
                                    Toast.makeText(ContactHosActivity.this, "请至少上传一张正面或侧面照~", Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject params = new JSONObject();
                                    try {
                                        // Slot 1 comes before slot 2 and only flagged slots are
                                        // included. Both slots give two paths and photo_count 2;
                                        // only slot 2 gives [imgsec] and photo_count 1.
                                        imageUris = new ArrayList<>();
                                        if (imgFlag) {
                                            imageUris.add(imgfir);
                                        }
                                        if (img2Flag) {
                                            imageUris.add(imgsec);
                                        }
                                        if (isProduct) {
                                            JSONArray ar = new JSONArray();
                                            for (int i = 0; i < prodactItemLists.size(); i++) {
                                                ar.put(prodactItemLists.get(i));
                                            }
                                            params.put("medical_product_ids", ar);
                                        }
                                        params.put("me", me);
                                        params.put("access_token", access_token);
                                        params.put("photo_count", imageUris.size());
                                        params.put("name", contact_edit.getText().toString().trim());
                                        params.put("gender", sexFlag);
                                        params.put("age", year_edit.getText().toString().trim());
                                        params.put("phone", phone_edit.getText().toString().trim());
                                        params.put("weixin", wechat_edit.getText().toString().trim());
                                        params.put("qq", qq_edit.getText().toString().trim());
                                        params.put("note", edit_text.getText().toString().trim());
                                        params.put("allergy", isAllergy);
                                        params.put("email", email_edit.getText().toString().trim());
                                        params.put("had_surgery_before", "2");
                                        params.put("medical_type_master_id", "1");
                                        // Items are sent as the list text, a newline, then the
                                        // free text. For example, ["a","b"] and "note" give "[a,
                                        // b]\nnote".
                                        params.put("items", itemList.toString() + "\n" + item_edit.getText().toString().trim());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example/v1/medical_product_inquiries/inquiry_reservation.json", params, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonObject) {
                                            try {
                                                if (jsonObject.getString("Status").equals("0")) {
                                                    // The new inquiry id is kept for the upload-report
                                                    // URL called after the last photo upload.
                                                    photoId = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getString("id");
                                                    // The stored user is replaced as in the no-photo
                                                    // branch. me and access_token are then updated so
                                                    // the report call uses the returned credentials.
                                                    if (userItem.size() != 0) {
                                                        new Delete().from(UserItemModel.class).execute();
                                                    }
                                                    UserItemModel userItemModel = new UserItemModel();
                                                    userItemModel.id = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("id");
                                                    userItemModel.name = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("name");
                                                    userItemModel.email = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("email");
                                                    userItemModel.phone = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("phone");
                                                    userItemModel.password = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("password");
                                                    userItemModel.avatar = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("avatar");
                                                    userItemModel.background = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("background");
                                                    userItemModel.gender = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("gender");
                                                    userItemModel.birthday = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("age");
                                                    userItemModel.introduction = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("introduction");
                                                    userItemModel.residence = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("residence");
                                                    userItemModel.rank = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("rank");
                                                    userItemModel.access_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("access_token");
                                                    userItemModel.device_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("device_token");
                                                    userItemModel.last_login = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("last_login");
                                                    userItemModel.logout = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("logout");
                                                    userItemModel.status = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("status");
                                                    userItemModel.created = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("created");
                                                    userItemModel.modified = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("modified");
                                                    userItemModel.weixin = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("weixin");
                                                    userItemModel.qq = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("qq");
                                                    userItemModel.save();
                                                    me = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("id");
                                                    access_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("access_token");
                                                    // upload_photo_tokens maps each upload key to its
                                                    // token. Every pair becomes one UpPhotos, in the
                                                    // order keys() yields them.
                                                    JSONObject jsonPhoto = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("upload_photo_tokens");
                                                    Iterator<String> keys = jsonPhoto.keys();
                                                    List<UpPhotos> list = new ArrayList<>();
                                                    while (keys.hasNext()) {
                                                        String key = keys.next();
                                                        UpPhotos upPhotos = new UpPhotos();
                                                        upPhotos.setKey(key);
                                                        upPhotos.setToken(jsonPhoto.getString(key));
                                                        list.add(upPhotos);
                                                    }
                                                    // Pairs the i-th path with the i-th token. With
                                                    // tokens k1, k2 and only slot 2 filled, k1 gets
                                                    // imgsec and k2 gets no path.
                                                    for (int i = 0; i < imageUris.size(); i++) {
                                                        UpPhotos upPhotos = list.get(i);
                                                        upPhotos.setUrl(imageUris.get(i));
                                                    }
                                                    // Reset before the batch starts, since every upload
                                                    // completion in this batch adds to it.
                                                    count = 0;
                                                    // One upload starts for every token entry, each
                                                    // through its own UploadManager, with the entry's
                                                    // path, key and token and no extra options.
                                                    for (int i = 0; i < list.size(); i++) {
                                                        UpPhotos upPhotos = list.get(i);


                                                        UploadManager uploadManager = new UploadManager();

                                                        String key = upPhotos.getKey();
                                                        String token = upPhotos.getToken();
                                                        uploadManager.put(upPhotos.getUrl(), key, token, new UpCompletionHandler() {
                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                                // A failed upload shows a toast and returns without
                                                                // counting, so count never reaches the token count
                                                                // and the report call is not made for this batch.
                                                                if (!info.isOK()) {
                                                                    Toast.makeText(ContactHosActivity.this, "照片上传失败,请重试~", Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                                count++;
                                                                // Only the completion that brings count up to the
                                                                // number of tokens posts the report, with me and
                                                                // access_token. For example, with two tokens the
                                                                // report goes out after the second success.
                                                                if (count == list.size()) {
                                                                    JSONObject param = new JSONObject();
                                                                    try {
                                                                        param.put("me", me);
                                                                        param.put("access_token", access_token);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    String url = "https://service.example:10443/v1/medical_product_inquiries/photo_uploaded/" + photoId + ".json";
                                                                    JsonObjectRequest jsonOb = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
                                                                        @Override
                                                                        public void onResponse(JSONObject jsonObject) {
                                                                            // The screen closes only when the report returns a
                                                                            // non-null body. A report error shows a toast and
                                                                            // leaves the form open.
                                                                            if (jsonObject != null) {
                                                                                Toast.makeText(ContactHosActivity.this, "提交成功,稍后会与您联系~", Toast.LENGTH_SHORT).show();
                                                                                finish();
                                                                            }
                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {
                                                                            Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }) {
                                                                        @Override
                                                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                                                            Map<String, String> headers = new HashMap<String, String>();
                                                                            headers.put("Accept-Language", "Zh-cn");
                                                                            headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                                                            return headers;
                                                                        }
                                                                    };
                                                                    VolleyController.getInstance().addToRequestQueue(jsonOb, "json_obj_req");
                                                                }


                                                            }
                                                        }, null);
                                                    }
                                                } else {
                                                    // A non-zero Status shows the server's Message. No
                                                    // user row is changed and no uploads start.
                                                    Toast.makeText(ContactHosActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network failure on the inquiry itself shows the
                                            // error text, and the fields keep their values for
                                            // another try.
                                            Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            Map<String, String> headers = new HashMap<String, String>();
                                            headers.put("Accept-Language", "Zh-cn");
                                            headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                            return headers;
                                        }
                                    };
                                    VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                                }

                            } else {
                                itemFlag = false;
                                Toast.makeText(ContactHosActivity.this, "请选择需要的项目~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {//体検

                        // tjFlag 2 is the check-up path. It needs confirmed items, takes an
                        // optional scan from slot 1, and sends medical_type_master_id "2" without
                        // allergy or had_surgery_before.
                        if (tjFlag == 2) {
                            if (sexFlag == 1) {
                                str = contact_edit.getText().toString().trim() + " 先生";
                            } else {
                                str = contact_edit.getText().toString().trim() + " 女士";
                            }
                            if (itemFlag && itemList.size() != 0) {
                                JSONObject params = new JSONObject();
                                try {
                                    // This local list only sets photo_count. The response handler
                                    // rebuilds the field imageUris from imgFlag before pairing it
                                    // with tokens.
                                    List<String> imageUris = new ArrayList<>();
                                    if (imgFlag) {
                                        imageUris.add(imgfir);
                                    }
                                    if (isProduct) {
                                        JSONArray ar = new JSONArray();
                                        for (int i = 0; i < prodactItemLists.size(); i++) {
                                            ar.put(prodactItemLists.get(i));
                                        }
                                        params.put("medical_product_ids", ar);
                                    }
                                    params.put("me", me);
                                    params.put("access_token", access_token);
                                    params.put("photo_count", imageUris.size());
                                    params.put("name", contact_edit.getText().toString().trim());
                                    params.put("gender", sexFlag);
                                    params.put("age", year_edit.getText().toString().trim());
                                    params.put("phone", phone_edit.getText().toString().trim());
                                    params.put("weixin", wechat_edit.getText().toString().trim());
                                    params.put("qq", qq_edit.getText().toString().trim());
                                    params.put("email", email_edit.getText().toString().trim());
                                    params.put("note", edit_text.getText().toString().trim());
                                    params.put("medical_type_master_id", "2");
                                    // Items use the same "[a, b]\nfree text" shape as the beauty
                                    // photo path.
                                    params.put("items", itemList.toString() + "\n" + item_edit.getText().toString().trim());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example/v1/medical_product_inquiries/inquiry_reservation.json", params, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        try {
                                            if (jsonObject.getString("Status").equals("0")) {
                                                // As in the beauty photo path, the inquiry id is
                                                // kept and the stored user and credentials are
                                                // replaced before any upload.
                                                photoId = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getString("id");
                                                if (userItem.size() != 0) {
                                                    new Delete().from(UserItemModel.class).execute();
                                                }
                                                UserItemModel userItemModel = new UserItemModel();
                                                userItemModel.id = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("id");
                                                userItemModel.name = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("name");
                                                userItemModel.email = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("email");
                                                userItemModel.phone = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("phone");
                                                userItemModel.password = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("password");
                                                userItemModel.avatar = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("avatar");
                                                userItemModel.background = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("background");
                                                userItemModel.gender = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("gender");
                                                userItemModel.birthday = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("age");
                                                userItemModel.introduction = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("introduction");
                                                userItemModel.residence = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("residence");
                                                userItemModel.rank = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("rank");
                                                userItemModel.access_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("access_token");
                                                userItemModel.device_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("device_token");
                                                userItemModel.last_login = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("last_login");
                                                userItemModel.logout = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("logout");
                                                userItemModel.status = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("status");
                                                userItemModel.created = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("created");
                                                userItemModel.modified = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("modified");
                                                userItemModel.weixin = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("weixin");
                                                userItemModel.qq = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("qq");
                                                userItemModel.save();
                                                me = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("id");
                                                access_token = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("User").getString("access_token");
                                                // Tokens are collected the same way; at most the
                                                // first one gets a path, since only slot 1 can add
                                                // an image here.
                                                JSONObject jsonPhoto = jsonObject.getJSONArray("MedicalProductInquiry").getJSONObject(0).getJSONObject("upload_photo_tokens");
                                                Iterator<String> keys = jsonPhoto.keys();
                                                imageUris = new ArrayList<>();
                                                if (imgFlag) {
                                                    imageUris.add(imgfir);
                                                }
                                                final List<UpPhotos> list = new ArrayList<>();
                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    UpPhotos upPhotos = new UpPhotos();
                                                    upPhotos.setKey(key);
                                                    upPhotos.setToken(jsonPhoto.getString(key));
                                                    list.add(upPhotos);
                                                }
                                                for (int i = 0; i < imageUris.size(); i++) {
                                                    UpPhotos upPhotos = list.get(i);
                                                    upPhotos.setUrl(imageUris.get(i));
                                                }
                                                // the scan is optional here, so only upload when one was chosen;
                                                // with one, success is told once it is uploaded
                                                count = 0;
                                                if (imgFlag) {
                                                    // Only the first token entry is uploaded, and the
                                                    // report compares count with the whole token list.
                                                    // The report is therefore posted only when the
                                                    // server returned exactly one token, because one
                                                    // success raises count to 1.
                                                    UpPhotos upPhotos = list.get(0);
                                                    UploadManager uploadManager = new UploadManager();
                                                    String key = upPhotos.getKey();
                                                    String token = upPhotos.getToken();
                                                    uploadManager.put(upPhotos.getUrl(), key, token, new UpCompletionHandler() {
                                                        @Override
                                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                                            // A failed scan upload shows a toast and stops, with
                                                            // no report and the screen left open.
                                                            if (!info.isOK()) {
                                                                Toast.makeText(ContactHosActivity.this, "照片上传失败,请重试~", Toast.LENGTH_SHORT).show();
                                                                return;
                                                            }
                                                            count++;
                                                            if (count==list.size()) {
                                                                JSONObject param = new JSONObject();
                                                                try {
                                                                    param.put("me", me);
                                                                    param.put("access_token", access_token);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                String url = "https://service.example:10443/v1/medical_product_inquiries/photo_uploaded/" + photoId + ".json";
                                                                JsonObjectRequest jsonOb = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject jsonObject) {
                                                                        if (jsonObject != null) {
                                                                            Toast.makeText(ContactHosActivity.this, "提交成功,稍后会与您联系~", Toast.LENGTH_SHORT).show();
                                                                            finish();
                                                                        }
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }) {
                                                                    @Override
                                                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                                                        Map<String, String> headers = new HashMap<String, String>();
                                                                        headers.put("Accept-Language", "Zh-cn");
                                                                        headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                                                        return headers;
                                                                    }
                                                                };
                                                                VolleyController.getInstance().addToRequestQueue(jsonOb, "json_obj_req");
                                                            }


                                                        }
                                                    }, null);
                                                } else {
                                                    // With no scan attached nothing is uploaded or
                                                    // reported, so success is shown and the screen
                                                    // closes as soon as the inquiry is accepted.
                                                    Toast.makeText(ContactHosActivity.this, "提交成功,稍后会与您联系~", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            } else {
                                                Toast.makeText(ContactHosActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(ContactHosActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String, String> headers = new HashMap<String, String>();
                                        headers.put("Accept-Language", "Zh-cn");
                                        headers.put("User-Agent", "Zenteno Dingzhi " + YYUtils.getVersionName(ContactHosActivity.this) + " " + System.getProperty("http.agent"));
                                        return headers;
                                    }
                                };
                                VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");

                            } else {
                                // Without confirmed items the check-up inquiry is not sent. Unlike
                                // the beauty branch, itemFlag is left as it is.
                                Toast.makeText(ContactHosActivity.this, "请选择需要的项目~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only whether text is null matters; its content is never read. Non-null highlights text1 and
     * greys text2 and returns 1, and null does the reverse and returns 2. Callers store the result
     * as 1 or 2 in the matching flag, so the return values must stay 1 and 2.
     */
    private int init_name(String text, TextView text1, TextView text2) {
        int i;
        if (text != null) {
            text1.setBackground(getResources().getDrawable(R.drawable.select_style));
            text1.setTextColor(Color.WHITE);

            text2.setBackground(getResources().getDrawable(R.drawable.unselect_style));
            // The unselected button keeps the opaque colour built from RGB 88, 194, 211, while the
            // selected one gets white text on its select drawable.
            text2.setTextColor(Color.argb(255, 88, 194, 211));
            i = 1;
        } else {
            text2.setBackground(getResources().getDrawable(R.drawable.select_style_following));
            text2.setTextColor(Color.WHITE);

            text1.setBackground(getResources().getDrawable(R.drawable.unselect_style_left));
            text1.setTextColor(Color.argb(255, 88, 194, 211));
            i = 2;
        }
        return i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results use request code 0 and count only with RESULT_OK. A cancelled shot
        // changes nothing, and photoSlot picks the preview and path fields.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (photoSlot == 1) {
                Picasso.with(this).load(imageUri).into(se_photo);

            imgFlag = true;
            imgfir = imageUri.toString().substring(7);
            } else {
                Picasso.with(this).load(imageUri).into(se1_photo);
                    img2Flag = true;
                    imgsec = imageUri.toString().substring(7);
            }
        }
        if (resultCode == 2) {
            if (photoSlot==1){
                imageUri2 = "file://" + data.getStringExtra("url");
                Picasso.with(this).load(imageUri2).into(se_photo);
                imgFlag = true;
                imgfir = data.getStringExtra("url");
            }else {
                imageUri2 = "file://" + data.getStringExtra("url");
                Picasso.with(this).load(imageUri2).into(se1_photo);
                img2Flag = true;
                imgsec = data.getStringExtra("url");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, with no draft prompt. Returning false leaves every key,
        // back included, to the default handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void saveDraft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactHosActivity.this);
        builder.setMessage("是否保存为草稿?");
        builder.setTitle("提示");
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getIntent().getBooleanExtra("from", false)) {
                    LocalDataBaseItem localDataBaseItem = new LocalDataBaseItem();
                    localDataBaseItem.isfrom = "";
                    localDataBaseItem.localid = "";
                    localDataBaseItem.title = "医疗游咨询";
                    localDataBaseItem.img = "";
                    localDataBaseItem.date = "";
                    localDataBaseItem.day = "";
                    localDataBaseItem.people = "";
                    localDataBaseItem.contact = contact_edit.getText().toString().trim();
                    localDataBaseItem.gender = String.valueOf(sexFlag);
                    localDataBaseItem.tel = phone_edit.getText().toString().trim();
                    localDataBaseItem.wechat = wechat_edit.getText().toString().trim();
                    localDataBaseItem.qq = qq_edit.getText().toString().trim();
                    localDataBaseItem.hotel = "";
                    localDataBaseItem.hotelid = "";
                    localDataBaseItem.note = edit_text.getText().toString().trim();
                    localDataBaseItem.isbook = "";
                    localDataBaseItem.hotelflag = false;
                    localDataBaseItem.district = "";
                    localDataBaseItem.savetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    localDataBaseItem.detailfrom = true;
                    localDataBaseItem.age = year_edit.getText().toString().trim();
                    localDataBaseItem.tjflag = tjFlag;
                    localDataBaseItem.isAllergy = isAllergy;
                    localDataBaseItem.isMjFlag = isMjFlag;
                    localDataBaseItem.item_text = item_text.getText().toString().trim();
                    localDataBaseItem.item_edit = item_edit.getText().toString().trim();
                    localDataBaseItem.imgFlag = imgFlag;
                    localDataBaseItem.imgfir = imgfir;
                    localDataBaseItem.img2Flag = img2Flag;
                    localDataBaseItem.imgsec = imgsec;
                    localDataBaseItem.itemtype = getIntent().getStringExtra("itemtype");
                    localDataBaseItem.itemlist = getIntent().getStringArrayListExtra("itemlist").toString();
                    localDataBaseItem.save();
                } else {
                    LocalDataBaseItem localDataBaseItem = new LocalDataBaseItem();
                    localDataBaseItem.isfrom = "";
                    localDataBaseItem.localid = "";
                    localDataBaseItem.title = "医疗游";
                    localDataBaseItem.img = "";
                    localDataBaseItem.date = "";
                    localDataBaseItem.day = "";
                    localDataBaseItem.people = "";
                    localDataBaseItem.contact = contact_edit.getText().toString().trim();
                    localDataBaseItem.gender = String.valueOf(sexFlag);
                    localDataBaseItem.tel = phone_edit.getText().toString().trim();
                    localDataBaseItem.wechat = wechat_edit.getText().toString().trim();
                    localDataBaseItem.qq = qq_edit.getText().toString().trim();
                    localDataBaseItem.hotel = "";
                    localDataBaseItem.hotelid = "";
                    localDataBaseItem.note = edit_text.getText().toString().trim();
                    localDataBaseItem.isbook = "";
                    localDataBaseItem.hotelflag = false;
                    localDataBaseItem.district = "";
                    localDataBaseItem.savetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    localDataBaseItem.detailfrom = false;
                    localDataBaseItem.age = year_edit.getText().toString().trim();
                    localDataBaseItem.tjflag = tjFlag;
                    localDataBaseItem.isAllergy = isAllergy;
                    localDataBaseItem.isMjFlag = isMjFlag;
                    localDataBaseItem.item_text = item_text.getText().toString().trim();
                    localDataBaseItem.item_edit = item_edit.getText().toString().trim();
                    localDataBaseItem.imgFlag = imgFlag;
                    localDataBaseItem.imgfir = imgfir;
                    localDataBaseItem.img2Flag = img2Flag;
                    localDataBaseItem.imgsec = imgsec;
                    localDataBaseItem.itemtype = "0";
                    localDataBaseItem.itemlist = "";
                    localDataBaseItem.save();
                }
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired with onPause: the page is started by the local class
        // name here and ended with the same name there.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume. Both calls must stay paired, or the page's time is
        // not recorded.
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }


}
