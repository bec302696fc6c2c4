/*
 * Lets the user create or edit a travel plan stored as an ActiveAndroid TravelPlan row. onCreate
 * reads the "plan_id" and "area_name" extras, and initView then works in one of two modes: edit
 * mode loads the plan with that id and fills the fields, while create mode prefills from the area
 * names with a three-day trip starting today. Choosing a photo goes through launchChooser, which
 * prepares a MediaStore row for the camera, and then onActivityResult, which keeps the chosen Uri
 * string in imageUrl. The save buttons check that no field is empty, call savePlan (which inserts
 * or updates), and open YYTravelPlanTopActivity. The static helpers read EXIF rotation from an
 * image Uri and build a matching rotation Matrix.
 */
package jp.co.zenteno.presentation.activity;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYTravelPlanLogic;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanComment;
import jp.co.zenteno.utils.YYDateUtils;
import jp.co.zenteno.utils.YYUtils;

/**
 * Implements IRequestCompleted. RequestSuccessed handles no request code, and RequestFailed shows
 * the error message in a long Toast.
 */
public class YYTravelPlanSetActivity extends AppCompatActivity implements IRequestCompleted {
    private final static String TAG = YYTravelPlanSetActivity.class.getSimpleName();

    RelativeLayout back_layout;

    AppCompatEditText mTargetEditText;

    AppCompatEditText mPlanNameEditText;

    AppCompatEditText mTravelDaysEditText;

    AppCompatEditText mStartDayEditText;

    ImageView subject_img;

    /**
     * Initial selection for the date picker. mMonth is zero-based, as Calendar.MONTH and
     * DatePicker both use it. initView seeds these with today in both modes, so in edit mode the
     * picker still opens on today rather than on the plan's start. Each pick overwrites them, so
     * reopening the dialog starts from the last chosen date.
     */
    private int mYear, mMonth, mDay;
    AppCompatTextView mDeleteBtn;

    RelativeLayout bottom_action_layout;

    ImageView back_step;

    ImageView finish_step;
    /**
     * Area names from the "area_name" extra. They are read only in create mode, and there
     * place.length is dereferenced, so that mode needs the extra to be present.
     */
    private String[] place;
    /**
     * A null or empty id selects create mode; any other value selects edit mode.
     */
    private String mPlanId;

    /**
     * Set only in edit mode. The delete button and the update branch of savePlan dereference it.
     * The delete button is hidden in create mode, which keeps that path from reaching a null
     * mPlan.
     */
    TravelPlan mPlan = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tp_set);
        getSupportActionBar().hide();
        // Keeps the soft keyboard hidden when the screen opens, even though the edit fields could
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Intent intent = this.getIntent();
        mPlanId = intent.getStringExtra("plan_id");
        place = intent.getStringArrayExtra("area_name");
        initView();
    }

    private void initView() {

        back_layout = (RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                YYTravelPlanSetActivity.this.finish();
            }
        });
        mTargetEditText = (AppCompatEditText)findViewById(R.id.direction_place);
        mPlanNameEditText = (AppCompatEditText)findViewById(R.id.plan_name);
        mTravelDaysEditText = (AppCompatEditText)findViewById(R.id.travel_days);
        mStartDayEditText = (AppCompatEditText)findViewById(R.id.start_day);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH)  ;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mStartDayEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(YYTravelPlanSetActivity.this,  new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added before formatting. For
                        // example, monthOfYear 2 and dayOfMonth 5 give "-03-05". The zero-padded
                        // yyyy-MM-dd text matches the format savePlan and the create-mode default
                        // use.
                        mStartDayEditText.setText(year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth ));

                        mYear = year;
                        // the dialog expects a zero-based month
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                    }
                }, mYear, mMonth,mDay);
                datePickerDialog.show();
            }
        });
        subject_img = (ImageView)findViewById(R.id.subject_img);

        mDeleteBtn = (AppCompatTextView)findViewById(R.id.delete_btn);
        bottom_action_layout = (RelativeLayout)findViewById(R.id.bottom_action_layout);
        if(!TextUtils.isEmpty(mPlanId)) {
            // Takes the first matching row with get(0). If no plan has this id, the empty result
            // list makes get(0) throw IndexOutOfBoundsException.
            mPlan = (TravelPlan)(new Select()
                    .from(TravelPlan.class)
                    .where("plan_id=?", mPlanId)
                    .execute().get(0));
            mTargetEditText.setText(mPlan.areas);
            mPlanNameEditText.setText(mPlan.title);
            // The stored end date is not shown directly. The field instead shows the day count
            // that YYDateUtils derives from start and end, and savePlan later turns that count
            // back into an end date.
            mTravelDaysEditText.setText(String.valueOf(YYDateUtils.getDayCount(mPlan.start, mPlan.end)));
            mStartDayEditText.setText(mPlan.start);
            // Sample plans (is_sample == 1) cannot be deleted from this screen; only user plans
            // show the delete button.
            if(mPlan.is_sample == 1) {
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mDeleteBtn.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(mPlan.photo)) {
                Picasso.with(this).load(Uri.parse(mPlan.photo)).into(subject_img);
            }
            // The bottom action bar, which holds back_step and finish_step, is shown only in
            // create mode.
            bottom_action_layout.setVisibility(View.GONE);
        } else {
            String placeStr = "";
            for (int i = 0;i<place.length;i++){
                // Each area is prefixed with a space, so {"A","B"} gives " A B", leading space
                // included. The same string, plus a fixed suffix, becomes the default plan name.
                placeStr += " "+place[i];}
            mTargetEditText.setText(placeStr);
            mPlanNameEditText.setText(placeStr+"之旅");
            // Default trip length of three days. savePlan parses this text with Integer.parseInt.
            mTravelDaysEditText.setText("3");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mStartDayEditText.setText(dateFormat.format(new Date()));
            mDeleteBtn.setVisibility(View.GONE);
            bottom_action_layout.setVisibility(View.VISIBLE);
        }

        add_subject_img = (ImageView)findViewById(R.id.add_subject_img);
        add_subject_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                launchChooser();
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Removes the plan row and opens the top screen. This activity is not finished, so
                // it stays on the back stack.
                mPlan.delete();

                Intent intent = new Intent(YYTravelPlanSetActivity.this, YYTravelPlanTopActivity.class);
                startActivity(intent);
            }
        });

        add_btn = (TextView)findViewById(R.id.add_btn);
        add_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // If any field is empty, a short red Snackbar is shown and nothing is saved.
                // Otherwise the plan is saved and the top screen is started.
                if(TextUtils.isEmpty(mTargetEditText.getText().toString())
                        || TextUtils.isEmpty(mPlanNameEditText.getText().toString())
                        || TextUtils.isEmpty(mStartDayEditText.getText().toString())
                        || TextUtils.isEmpty(mStartDayEditText.getText().toString())
                        || TextUtils.isEmpty(mTravelDaysEditText.getText().toString())
                        ) {
                    Snackbar snackbar = Snackbar
                            .make(view, "请输入相关信息", Snackbar.LENGTH_SHORT);
                    snackbar.setActionTextColor(ContextCompat.getColor(YYTravelPlanSetActivity.this, R.color.yy_white));
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(YYTravelPlanSetActivity.this, R.color.holo_red_light));
                    snackbar.show();

                } else {
                    savePlan();
                    Intent intent = new Intent(YYTravelPlanSetActivity.this, YYTravelPlanTopActivity.class);
                    startActivity(intent);
                }
            }
        });

        back_step = (ImageView)findViewById(R.id.back_step);
        back_step.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                YYTravelPlanSetActivity.this.finish();
            }
        });

        finish_step = (ImageView)findViewById(R.id.finish_step);
        finish_step.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Same check and save as add_btn, except that the Snackbar stays until dismissed
                // and its colours come from getResources().getColor.
                if(TextUtils.isEmpty(mTargetEditText.getText().toString())
                        || TextUtils.isEmpty(mPlanNameEditText.getText().toString())
                        || TextUtils.isEmpty(mStartDayEditText.getText().toString())
                        || TextUtils.isEmpty(mStartDayEditText.getText().toString())
                        || TextUtils.isEmpty(mTravelDaysEditText.getText().toString())) {
                    Snackbar snackbar = Snackbar
                            .make(view, "请输入相关信息", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setActionTextColor(getResources().getColor(R.color.yy_white));
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.holo_red_light));
                    snackbar.show();
                } else {
                    savePlan();
                    Intent intent = new Intent(YYTravelPlanSetActivity.this, YYTravelPlanTopActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the photo chooser's request code is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = null;
                        if(intent != null && intent.getData() != null) {
                            uri = intent.getData();
                        } else {
                            // A camera app given EXTRA_OUTPUT writes to m_uri and may return no
                            // Intent or one without data, so the row prepared in launchChooser is
                            // used; a gallery pick returns its own Uri in the data.
                            uri = m_uri;
                        }
                        // uri can still be null if no data came back and the MediaStore insert in
                        // launchChooser returned null. In that case the previous image and
                        // imageUrl are left unchanged.
                        if(uri != null) {
                            // Asks the media scanner to index the image, using the path part of
                            // the Uri as the file path and JPEG as its type.
                            MediaScannerConnection.scanFile(this, new String[]{
                                    uri.getPath() }, new String[]{"image/jpeg"}, null);

                            // Only the Uri string is kept. savePlan stores it as plan.photo, and
                            // edit mode reloads it later with Uri.parse.
                            imageUrl = uri.toString();
                            // The preview is scaled to the full screen width and 300 pixels of
                            // height.
                            Picasso.with(this).load(uri).resize(YYUtils.getScreenWidth(this), 300).into(subject_img);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }


    }

    /**
     * Tags the chooser launched by launchChooser so that onActivityResult can recognise its
     * result.
     */
    private final int REQUEST_CODE_SELECT_PHOTO = 20;

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        // No request code has handling here; every value falls through to default.
        switch (requestCode) {

            default:
                break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        Toast.makeText(YYTravelPlanSetActivity.this, errorMsg, Toast.LENGTH_LONG).show();
    }

    private Uri m_uri;
    ImageView add_subject_img;
    TextView add_btn;

    /**
     * Each call inserts a new MediaStore image row titled with the current milliseconds plus
     * ".jpg" and replaces m_uri with it. This happens before the user picks, because the camera
     * intent needs EXTRA_OUTPUT up front.
     */
    private void launchChooser(){
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);

        String filename = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        m_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, m_uri);

        Intent chooser = Intent.createChooser(gallery, "Pick Image");
        // The chooser lists gallery apps for ACTION_GET_CONTENT, and EXTRA_INITIAL_INTENTS adds
        // the camera capture as an extra first choice.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});

        startActivityForResult(chooser, REQUEST_CODE_SELECT_PHOTO);
    }

    //for getRotateDegree from uri.
    public static int getRotateDegree(Context context, Uri uri) {
        // Normal, undefined and flipped orientations all leave 0, because only the three plain
        // rotations are mapped below.
        int degree = 0;
        try {
            // getPath can return null, for example for a null uri, and Log.i would then throw on
            // the null message. That NullPointerException is not an IOException, so the catch
            // below does not handle it.
            Log.i("getRotateDegree", getPath(context, uri));
            ExifInterface exifInterface = new ExifInterface(getPath(context, uri));
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // Returns -1 when the EXIF data cannot be read, which keeps that case distinct from an
            // image that needs no rotation (0).
            degree = -1;
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * For a "file" Uri the path is taken directly. For other schemes it is the DATA column of the
     * first row the ContentResolver query returns. A null uri gives null. A non-null uri with no
     * scheme makes getScheme() return null, so equals throws NullPointerException.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                ContentResolver resolver = context.getContentResolver();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                path = cursor.getString(0);
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Builds a rotation about the image centre: move the centre to the origin, rotate, then move
     * it back. For width 100 and height 60 this translates by (-50, -30), rotates, and translates
     * by (50, 30). Integer division truncates odd sizes, so a width of 101 uses 50. The 270 case
     * rotates by -90, which is the same turn. Every other degree returns null, including
     * getRotateDegree's 0 and -1, so callers must check for null.
     */
    public static Matrix getMatrix(int rotationDegree, int width, int height) {
        Matrix matrix = new Matrix();

        if (rotationDegree == 90) {
            matrix.postTranslate(-width / 2, -height / 2);
            matrix.postRotate(90);
            matrix.postTranslate(width / 2, height / 2);
        } else if (rotationDegree == 180) {
            matrix.postTranslate(-width / 2, -height / 2);
            matrix.postRotate(180);
            matrix.postTranslate(width / 2, height / 2);
        } else if (rotationDegree == 270) {
            matrix.postTranslate(-width / 2, -height / 2);
            matrix.postRotate(-90);
            matrix.postTranslate(width / 2, height / 2);
        } else {
            matrix = null;
        }

        return matrix;
    }
    /**
     * Stays empty until a photo is chosen. An empty value makes the update branch keep the plan's
     * existing photo.
     */
    String imageUrl = "";
    private void savePlan() {
        new YYTravelPlanLogic(YYTravelPlanSetActivity.this, this);
        Log.i("imageUtil", imageUrl);
        if(TextUtils.isEmpty(mPlanId)) {
            // The new plan and its comment row are written in one transaction. If anything throws
            // before setTransactionSuccessful, such as parseInt on non-numeric days,
            // endTransaction in the finally block rolls both back and the exception propagates to
            // the click handler.
            ActiveAndroid.beginTransaction();
            try {
                TravelPlan plan = new TravelPlan();
                plan.plan_id = UUID.randomUUID().toString();
                plan.areas = mTargetEditText.getText().toString();
                plan.title = mPlanNameEditText.getText().toString();
                plan.start = mStartDayEditText.getText().toString();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                plan.photo = imageUrl;
                // Created and modified share the same day-precision yyyy-MM-dd text.
                plan.created = dateFormat.format(new Date());
                plan.modified = dateFormat.format(new Date());
                plan.is_sample = 0;
                plan.deleted = 0;
                // The end date is derived by YYDateUtils from the start text and the parsed day
                // count, so the days field must hold an integer.
                plan.end = YYDateUtils.getNextDateByDay(mStartDayEditText.getText().toString(),
                        Integer.parseInt(mTravelDaysEditText.getText().toString()));
                plan.save();

                // Each new plan gets exactly one companion comment row with empty comment and
                // advice, linked through travel_plan_id.
                TravelPlanComment comment = new TravelPlanComment();
                comment.comment_id = UUID.randomUUID().toString();
                comment.travel_plan_id = plan.plan_id;
                comment.comment = "";
                comment.advice = "";
                comment.save();

                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            // Updates the loaded row in place without a transaction. created and is_sample are
            // left untouched, and photo changes only when a new image was chosen on this screen.
            mPlan.areas = mTargetEditText.getText().toString();
            mPlan.title = mPlanNameEditText.getText().toString();
            mPlan.start = mStartDayEditText.getText().toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mPlan.modified = dateFormat.format(new Date());
            mPlan.deleted = 0;
            if(!TextUtils.isEmpty(imageUrl)) {
                mPlan.photo = imageUrl;
            }
            // Here parseInt runs with no surrounding try, so invalid day text throws before
            // mPlan.save, leaving the row unsaved but with its fields already changed in memory.
            mPlan.end = YYDateUtils.getNextDateByDay(mStartDayEditText.getText().toString(),
                    Integer.parseInt(mTravelDaysEditText.getText().toString()));
            mPlan.save();
        }
    }

    /**
     * Umeng analytics page tracking. onPageStart and onResume here pair with onPageEnd and onPause
     * in onPause, using the same page name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
