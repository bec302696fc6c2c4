/*
 * Lets a user write a rated review with photos for one content item named by intent extras, then
 * submits it through YYCommentLogic and closes when the photo steps report success. The rating bar
 * drives a text label, a text watcher counts down to a 10-character minimum, and the add-photo
 * button opens a chooser whose result is shown as a thumbnail and queued as a file path in
 * mAddPhotos. Tapping the header checks the text, shows a spinner and calls saveComment with the
 * stored user id and token. RequestSuccessed then passes uploaded names to savePhotos on
 * ADD_PHOTOS, and dismisses the spinner and finishes on UPLOAD_PHOTOS.
 */
package jp.co.zenteno.presentation.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.YYUtils;

import org.apmem.tools.layouts.FlowLayout;

public class YYAddCommentActivity extends ActionBarActivity implements IRequestCompleted {

    /**
     * Category and id of the item being reviewed, read once from the intent; both fall back to 1
     * when the extra is absent and are passed unchanged to saveComment.
     */
    private int mContentCategory;
    private int mContentId;
    private EditText mEditText;
    private LinearLayout mImgLayout;
    private FlowLayout mMyMarkLayout;
    private String[] mTags;
    private float mRating;
    private String mComment;
    private int mPhotoCount;
    private RelativeLayout back_layout;
    /**
     * Matched in onActivityResult; results for any other request code are ignored.
     */
    private final int REQUEST_CODE_SELECT_PHOTO = 20;
    ProgressDialog mProgress;
    private ImageView mAddImg;
    /**
     * When the queue reaches this size the add button is hidden, so no further picks can start
     * from it.
     */
    private final int UPLOAD_FILE_MAX_COUNT = 4;
    /**
     * File paths of the photos already shown as thumbnails, in pick order; its size is sent as the
     * photo count and its contents as the file array.
     */
    private List<String> mAddPhotos;
    private List<String> mAddedPhotos;
    private YYCommentLogic mLogic;
    /**
     * Camera output Uri, replaced on every chooser launch, so only the latest one serves as the
     * fallback in onActivityResult.
     */
    private Uri m_uri;
    private TextView mTextLabel;
    private TextView mRatingText;
    private RatingBar mRatingBar;
    private ImageView mShareWechat;
    private ImageView mShareWebo;
    private TextView header_text;

    /**
     * The lists are built here so they exist before onCreate or any result callback touches them.
     */
    public YYAddCommentActivity(){
        mAddPhotos = new ArrayList<>();
        mAddedPhotos = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_100320);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Intent intent = getIntent();
        mContentCategory = intent.getIntExtra("content_category", 1);
        mContentId = intent.getIntExtra("content_id", 1);

        //Button::评分文字
        mRatingText = (TextView) findViewById(R.id.ratingText);
        // The label shown is the entry at whole stars minus one, so five entries cover ratings 1
        // to 5.
        final List<String> ratingTextArr = new ArrayList<>();
        ratingTextArr.add("很差");
        ratingTextArr.add("较差");
        ratingTextArr.add("还行");
        ratingTextArr.add("+推荐");
        ratingTextArr.add("+力荐");

        mRatingBar = (RatingBar) findViewById(R.id.comment_rating);
        // Starts at full marks, with the matching top label set by hand because the listener is
        // only attached afterwards.
        mRatingBar.setRating(5);
        mRatingText.setText(ratingTextArr.get(4));
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 3.5 truncates to 3 and shows entry 2. A rating below 1 is pushed
                // back to 1 star, which fires this listener again with 1; the else branch also
                // sets entry 0 directly.
                if((int)rating>0) {
                    mRatingText.setText(ratingTextArr.get((int)rating-1));
                }else {
                    mRatingBar.setRating(1);
                    mRatingText.setText(ratingTextArr.get(0));
                }
            }
        });

        //Button::添加图片
        mAddImg = (ImageView) findViewById(R.id.add_photo);
        mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchChooser();
            }
        });
        mTextLabel = (TextView) findViewById(R.id.current_status);

        mEditText = (EditText) findViewById(R.id.edit_text);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int txtLength = charSequence.length();
                // Length 7 shows a label with 3 characters left; at 10 or more the label is
                // hidden. This is the same length measure the submit check uses.
                if(txtLength<10){
                    mTextLabel.setVisibility(View.VISIBLE);
                    mTextLabel.setText("还差"+(10-txtLength)+"字符");
                }else{
                    mTextLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mImgLayout = (LinearLayout) findViewById(R.id.add_layout);

        mMyMarkLayout = (FlowLayout) findViewById(R.id.my_mark_layout);

        // ************* testcode begin **********************
        for(int i = 0;i <5;i++) {
            RelativeLayout linear = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_100010, null);
            TextView tx = (TextView) linear.findViewById(R.id.area_name);
            tx.setText("Text");
            tx.setTextColor(Color.BLUE);
            tx.setBackgroundColor(Color.GRAY);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            mMyMarkLayout.addView(linear, params);
        }
        // ************* testcode end **********************

        //Button::分享到微信
        mShareWechat = (ImageView) findViewById(R.id.action_wechar);

        //Button::分享到微博
        mShareWebo = (ImageView) findViewById(R.id.action_weibo);


        // The activity is both the context and the IRequestCompleted callback, so results from the
        // logic come back to RequestSuccessed and RequestFailed.
        mLogic = new YYCommentLogic(this, this);


        header_text = (TextView) findViewById(R.id.header_text);

        header_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mComment = mEditText.getText().toString();
                // Empty text is checked before length so each case gets its own toast.
                if (YYUtils.isEmptyOrNull(mComment)) {
                    Toast.makeText(YYAddCommentActivity.this, "点评不能为空", Toast.LENGTH_LONG).show();
                }else if(mComment.length() < 10) {
                    Toast.makeText(YYAddCommentActivity.this, "点评长度至少要10字", Toast.LENGTH_LONG).show();

                }else {
                    // Rating and photo count are captured at submit time, so later changes on
                    // screen do not affect this request.
                    mRating = mRatingBar.getRating();
                    mPhotoCount = mAddPhotos.size();
                    mProgress = new ProgressDialog(YYAddCommentActivity.this);
                    mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgress.setMessage("正在上传中....");
                    mProgress.setIndeterminate(true);
                    mProgress.show();

                    // The user id is stored as a string and parsed here; with no stored value it
                    // becomes 0, and a non-numeric stored value would throw NumberFormatException.
                    // A missing token becomes an empty string.
                    mLogic.saveComment(Integer.parseInt(SharedPreferenceUtils.load(getApplicationContext(), "user_id", "0")),
                            SharedPreferenceUtils.load(getApplicationContext(), "access_token", ""),
                            mContentCategory,
                            mContentId,
                            mComment,
                            mRating,
                            mPhotoCount,
                            mAddPhotos.toArray(new String[0]),
                            mTags);
                }
            }
        });



        back_layout = (RelativeLayout) findViewById(R.id.back_layout);

        back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YYAddCommentActivity.this.finish();

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Only the photo chooser request is handled; the result is used only when the user
        // confirmed.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try{
                        Uri targetUri;
                        // A gallery pick returns the chosen Uri in the intent. A camera capture
                        // written to EXTRA_OUTPUT can come back with no intent or an intent
                        // without a Uri, so the Uri inserted in launchChooser is used instead.
                        if(returnIntent!=null && returnIntent.getData()!=null)
                            targetUri = returnIntent.getData();
                        else
                            targetUri = m_uri;
                        // an item with no file path (the upload reads the file) is not added
                        if (targetUri != null && getPath(this, targetUri) != null) {
                            MediaScannerConnection.scanFile(this, new String[]{targetUri.getPath()}, new String[]{"image/jpeg"}, null);

                            // Rotation comes from the EXIF tag of the resolved file; 0, or -1
                            // after a read error, makes getMatrix return null, which createBitmap
                            // treats as no transform.
                            int rotate = getRotateDegree(this, targetUri);
                            Matrix matrix = getMatrix(rotate,YYUtils.getScreenWidth(this)/6,YYUtils.getScreenWidth(this)/6);

                            // The photo is decoded at a reduced size that still covers the thumbnail.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(getContentResolver().openInputStream(targetUri), null, options);
                            // Example: a 4000x3000 photo on a 1080-pixel-wide screen gives a
                            // 180-pixel thumbnail and a sample size of 3000/180 = 16, decoding
                            // about 250x187, still larger than the thumbnail.
                            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (YYUtils.getScreenWidth(this) / 6));
                            options.inJustDecodeBounds = false;
                            InputStream is = getContentResolver().openInputStream(targetUri);
                            Bitmap sampled = BitmapFactory.decodeStream(is, null, options);
                            // Produces an upright copy at the sampled size; the FIT_XY image view
                            // then stretches it into the square slot.
                            Bitmap rotated = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(),
                                    sampled.getHeight(), matrix, true);

                            ImageView iv = new ImageView(this);
                            iv.setImageBitmap(rotated);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Each thumbnail is a square of one sixth the screen width, 180 pixels
                            // on a 1080-pixel screen, centred with 10-pixel margins.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(YYUtils.getScreenWidth(this) / 6,
                                    YYUtils.getScreenWidth(this) /6);
                            params.gravity = Gravity.CENTER;
                            params.setMargins(10, 10, 10, 10);
                            mImgLayout.addView(iv, params);
                            // The path is queued only once its thumbnail is shown, so a photo that
                            // cannot be read or decoded is neither uploaded nor counted.
                            mAddPhotos.add(getPath(this, targetUri));
                            // Uses >= so the button stays hidden once the fourth photo is queued.
                            if(mAddPhotos.size() >= UPLOAD_FILE_MAX_COUNT)
                                mAddImg.setVisibility(View.GONE);
                        }
                    }catch(Exception e){
                         e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        switch (requestCode){
            case ADD_PHOTOS:{
                // Waits until DataManager holds at least as many uploaded names as photos were
                // queued; with no photos, 0 >= 0 passes on the first success.
                if(DataManager.getInstance().mUploadPhotos.size() >= mAddPhotos.size())
                    mLogic.savePhotos(3, DataManager.getInstance().mUploadPhotos.toArray(new String[0]));
                break;
            }
            case UPLOAD_PHOTOS:{
                // mProgress is the spinner created by the header tap; the screen closes once the
                // photo step reports success.
                mProgress.dismiss();
                this.finish();
                break;
            }

            default:
                break;
        }

    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is left to the default handling; any other item submits the current text,
        // rating and photos directly, with no length check and no spinner.
        switch (item.getItemId()) {
            case android.R.id.home:

                break;
            default:
                mComment = mEditText.getText().toString();
                mRating = mRatingBar.getRating();
                mPhotoCount = mAddPhotos.size();
                mLogic.saveComment(Integer.parseInt(SharedPreferenceUtils.load(getApplicationContext(), "user_id", "0")),
                        SharedPreferenceUtils.load(getApplicationContext(), "access_token", ""),
                        mContentCategory,
                        mContentId,
                        mComment,
                        mRating,
                        mPhotoCount,
                        mAddPhotos.toArray(new String[0]),
                        mTags);
                break;
        }
        // The default handling still runs after a submit, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item with the share icon, always shown as an action button; selecting it
        // reaches the default branch of onOptionsItemSelected.
        MenuItem actionItem = menu.add("Action Button");
        actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        actionItem.setIcon(android.R.drawable.ic_menu_share);
        return true;
    }

    private void launchChooser()   {
        // Gallery side of the chooser: any openable image from a content provider.
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // The current time in milliseconds gives the new MediaStore row a distinct title.
        final String fileName = System.currentTimeMillis() + ".jpg";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted before the user chooses, so the camera has a target Uri to write
        // into.
        m_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_uri);



        // The chooser lists gallery apps, with the camera intent added as an extra initial choice.
        Intent chooser = Intent.createChooser(galleryIntent, "Pick Image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
        startActivityForResult(chooser, REQUEST_CODE_SELECT_PHOTO);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other tag value, including
     * undefined, gives 0, and -1 is returned only when reading the file throws IOException.
     */
    public static int getRotateDegree(Context context, Uri uri){

        int degree = -1;
        try {
            Log.i("getRotateDegree",getPath(context, uri));

            ExifInterface exif = new ExifInterface(getPath(context, uri));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            degree = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;

    }


    /**
     * A file Uri gives its path directly; any other scheme is queried for the DATA column and the
     * first row is used. A null Uri returns null.
     */
    public static String getPath(Context context, Uri uri) {
        String imagePath = null;
        if (uri != null) {
            if (uri.getScheme().equals("file")) {

                imagePath = uri.getPath();
            } else {

                ContentResolver cr = context.getContentResolver();

                String filePath[] = {MediaStore.Images.Media.DATA};

                Cursor cursor = cr.query(uri, filePath, null, null, null);
                cursor.moveToFirst();
                imagePath = cursor.getString(0);
                cursor.close();
            }
        }

        return imagePath;
    }

    /**
     * Builds a rotation about the centre of a width x height square: move the centre to the
     * origin, rotate, move it back. For 270 it turns by -90, the same end position. Any other
     * value returns null, meaning no transform.
     */
    public static Matrix getMatrix(int rotate,int width,int height){
        Matrix mtx = new Matrix();
        if(rotate == 90){
            mtx.postTranslate(-(width/2), -(height/2));
            mtx.postRotate(90);
            mtx.postTranslate(width/2, height/2);
        }else if(rotate == 180){
            mtx.postTranslate(-(width/2), -(height/2));
            mtx.postRotate(180);
            mtx.postTranslate(width/2, height/2);
        }else if(rotate == 270){
            mtx.postTranslate(-(width/2), -(height/2));
            mtx.postRotate(-90);
            mtx.postTranslate(width/2, height/2);
        }else{
            mtx = null;
        }
        return mtx;
    }

    /**
     * The page name is the local class name, so this start and the end in onPause refer to the
     * same page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started under the same name, before reporting the pause.
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);

    }

}
