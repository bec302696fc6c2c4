/*
 * Edits a stored travel comment, found by the "comment_id" intent extra, and writes the changed
 * text, rating and photo list back to the same database row. onCreate loads the row and fills the
 * rating bar, text field and photo strip from it. The header text acts as the save button, and the
 * back layout closes the screen without saving. Photos come from a chooser offering a gallery pick
 * or the camera (launchChooser) and return through onActivityResult. They are kept as URI strings
 * in mAddedPhotos, which is stored as one comma-joined string in image_path. The static helpers
 * read a photo's EXIF orientation and build the rotation matrix for its thumbnail.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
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

import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.utils.YYUtils;

public class YYAddTravelCommentActivity extends AppCompatActivity implements
    IRequestCompleted {

  /**
   * Request code that onActivityResult matches to handle the chooser result.
   */
  private final int REQUEST_CODE_SELECT_PHOTO = 20;

  /**
   * Photo limit: once mAddedPhotos reaches this size after a new photo, the add button is hidden.
   */
  private final int UPLOAD_FILE_MAX_COUNT = 4;

  private TextView mTextLabel;

  private EditText mEditText;

  private RatingBar mRatingBar;

  private TextView mRatingText;

  private LinearLayout mImgLayout;

  private ImageView mAddImg;

  /**
   * MediaStore row reserved by launchChooser for the camera to write into; onActivityResult uses
   * it when the result carries no data URI.
   */
  private Uri m_uri;

  private String mComment;

  private float mRating;

  private int mPhotoCount;

  private List<String> mAddPhotos = new ArrayList<>();

  /**
   * URI strings of the photos the comment keeps, in display order; on save they are joined into
   * image_path.
   */
  private List<String> mAddedPhotos = new ArrayList<>();

  private TextView header_text;

  private RelativeLayout back_layout;

  private YYCommentLogic mLogic;

  private BaseContentComment mContentComment;

  private String mCommentId;

  private String[] mTags;

  private int mContentCategory;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_100320);
    getSupportActionBar().hide();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    mCommentId = getIntent().getStringExtra("comment_id");

    // The lines below read this row's fields directly, so the extra must name an existing comment
    // row.
    mContentComment = new Select().from(BaseContentComment.class).where("comment_id=?", mCommentId)
        .executeSingle();

    // initialize controls for rating bar
    mRatingText = (TextView) findViewById(R.id.ratingText);
    // Five labels picked by whole rating minus one, so rating 1 shows the first and rating 5 the
    // fifth.
    final List<String> ratingTextArr = new ArrayList<>();
    ratingTextArr.add("很差");
    ratingTextArr.add("较差");
    ratingTextArr.add("还行");
    ratingTextArr.add("+推荐");
    ratingTextArr.add("+力荐");
    mRatingBar = (RatingBar) findViewById(R.id.comment_rating);
    // A stored rating below 1, such as 0 for a comment never rated, is shown as one star with the
    // first label.
    if ((int) mContentComment.rating <= 0) {
      mRatingBar.setRating(1);
      mRatingText.setText(ratingTextArr.get(0));
    } else {
      mRatingBar.setRating(mContentComment.rating);
      mRatingText.setText(ratingTextArr.get((int) mContentComment.rating - 1));
    }

    mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Fractional ratings are truncated, e.g. 3.5 gives (int) 3 - 1 = index 2, the third label;
        // a rating dragged to 0 is set back to 1.
        if ((int) rating <= 0) {
          mRatingBar.setRating(1);
          mRatingText.setText(ratingTextArr.get(0));
        } else {
          mRatingText.setText(ratingTextArr.get((int) rating - 1));
        }
      }
    });

    mAddImg = (ImageView) findViewById(R.id.add_photo);
    mAddImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        launchChooser();
      }
    });

    // initialize controls for linear layout to add photos
    mImgLayout = (LinearLayout) findViewById(R.id.add_layout);
    // image_path holds comma-joined URI strings, in the form convertListToString writes on save.
    if (!TextUtils.isEmpty(mContentComment.image_path)) {
      List<String> imgPath = splitStringToList(mContentComment.image_path);
      // With four or more stored photos the add button starts hidden, matching
      // UPLOAD_FILE_MAX_COUNT.
      if (imgPath.size() >= 4) {
        mAddImg.setVisibility(View.GONE);
      }
      for (final String path : imgPath) {
        final ImageView photoView = new ImageView(this);
        // Stored photos are loaded by Picasso from their URI, while new ones are decoded and
        // rotated by hand in onActivityResult.
        Picasso.with(this).load(Uri.parse(path)).into(photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        photoView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Removing the thumbnail also drops its path, so the next save no longer stores it.
            mImgLayout.removeView(v);
            mAddedPhotos.remove(path);
          }
        });
        // Each thumbnail is a square one sixth of the screen width, e.g. 180 px on a 1080 px wide
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            YYUtils.getScreenWidth(this) / 6, YYUtils.getScreenWidth(this) / 6);
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);
        mImgLayout.addView(photoView, params);
        mAddedPhotos.add(path);
      }
    }

    // initialize controls for showing number of words left to input
    mTextLabel = (TextView) findViewById(R.id.current_status);

    // initialize controls for text of comment
    mEditText = (EditText) findViewById(R.id.edit_text);
    mEditText.setText(mContentComment.comment);
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Below 10 characters the label shows how many are missing, e.g. 7 typed gives 3; from 10
        // on it is hidden, matching the minimum checked on save.
        int txtLength = charSequence.length();
        if (txtLength < 10) {
          mTextLabel.setVisibility(View.VISIBLE);
          mTextLabel.setText("还差" + (10 - txtLength) + "字符");
        } else {
          mTextLabel.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    mLogic = new YYCommentLogic(this, this);

    header_text = (TextView) findViewById(R.id.header_text);
    // The header text is the save button: an empty comment or one under 10 characters only shows a
    // toast and nothing is saved.
    header_text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mComment = mEditText.getText().toString();
        if (YYUtils.isEmptyOrNull(mComment)) {
          Toast.makeText(YYAddTravelCommentActivity.this, "点评不能为空", Toast.LENGTH_LONG).show();
        } else if (mComment.length() < 10) {
          Toast.makeText(YYAddTravelCommentActivity.this, "点评长度至少要10字", Toast.LENGTH_LONG).show();
        } else {
          mRating = mRatingBar.getRating();
          mPhotoCount = mAddedPhotos.size();
          mContentComment.comment = mComment;
          mContentComment.rating = mRating;
          // convertListToString needs a non-empty list; with no photo left the path is cleared.
          if(mAddedPhotos.size() > 0) {
            mContentComment.image_path = convertListToString(mAddedPhotos);
          } else {
            mContentComment.image_path = "";
          }

          // Writes the changed fields back to the row loaded in onCreate, then closes the screen.
          mContentComment.save();
          finish();
        }
      }
    });

    back_layout = (RelativeLayout) findViewById(R.id.back_layout);
    back_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes without saving, so edits made on this screen are dropped.
        finish();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Only the chooser request is handled, and a result other than RESULT_OK adds nothing.
    switch (requestCode) {
      case REQUEST_CODE_SELECT_PHOTO:
        if (resultCode == Activity.RESULT_OK) {
          try {
            Uri selectedImageUri = null;
            // A result intent that is null or has no data means the camera was used, and the image
            // was written to m_uri, which launchChooser reserved before starting.
            if (intent != null && intent.getData() != null) {
              selectedImageUri = intent.getData();
            } else {
              selectedImageUri = m_uri;
            }
            if (selectedImageUri != null) {
              // Asks the media scanner to index the file at the URI's path as a JPEG.
              MediaScannerConnection.scanFile(this, new String[]{selectedImageUri.getPath()},
                  new String[]{"image/jpeg"}, null);
              // The URI string is both what image_path stores and what the thumbnail's remove
              // handler looks up, so both use toString().
              mAddedPhotos.add(selectedImageUri.toString());
              if (mAddedPhotos.size() >= UPLOAD_FILE_MAX_COUNT) {
                mAddImg.setVisibility(View.GONE);
              }
              // getRotateDegree gives 0, or -1 when the orientation cannot be read; getMatrix then
              // returns null, which createBitmap takes as no transform.
              Matrix matrix = getMatrix(getRotateDegree(this, selectedImageUri),
                  YYUtils.getScreenWidth(this) / 6, YYUtils.getScreenWidth(this) / 6);

              // The photo is decoded at a reduced size that still covers the thumbnail, as a
              // full-resolution camera photo may not fit in memory.
              BitmapFactory.Options options = new BitmapFactory.Options();
              // The first pass reads only the dimensions; the stream is opened again for the real
              // decode because the first one has been read.
              options.inJustDecodeBounds = true;
              BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImageUri), null, options);
              // Sample size is the smaller side over the thumbnail side, e.g. a 4000×3000 photo
              // and a 180 px thumbnail give 3000 / 180 = 16; a photo smaller than the thumbnail
              // gives 0, which is raised to 1.
              options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (YYUtils.getScreenWidth(this) / 6));
              options.inJustDecodeBounds = false;
              InputStream imageStream = this.getContentResolver().openInputStream(selectedImageUri);
              Bitmap sampled = BitmapFactory.decodeStream(imageStream, null, options);
              // Makes an upright copy of the sampled bitmap by applying the matrix.
              Bitmap rotated = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(),
                  sampled.getHeight(), matrix, true);

              final ImageView photoView = new ImageView(this);
              photoView.setImageBitmap(rotated);
              photoView.setScaleType(ImageView.ScaleType.FIT_XY);
              // Kept as a final copy so the click handler removes the same string that was added
              // to mAddedPhotos above.
              final Uri resultUri = selectedImageUri;
              photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mImgLayout.removeView(v);
                  mAddedPhotos.remove(resultUri.toString());
                }
              });
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  YYUtils.getScreenWidth(this) / 6, YYUtils.getScreenWidth(this) / 6);
              params.gravity = Gravity.CENTER;
              params.setMargins(10, 10, 10, 10);
              mImgLayout.addView(photoView, params);
            }
          } catch (Exception ex) {
            // Any failure while opening or decoding the photo is only logged, and no thumbnail is
            // added.
            ex.printStackTrace();
          }
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void RequestSuccessed(RequestCode requestCode) {
    switch (requestCode) {
      case ADD_PHOTOS:
        // Once DataManager holds at least as many uploaded photo entries as there are photos in
        // mAddedPhotos, they are handed to savePhotos.
        if (DataManager.getInstance().mUploadPhotos.size() >= mAddedPhotos.size()) {
          mLogic.savePhotos(3, DataManager.getInstance().mUploadPhotos.toArray(new String[0]));
        }
        break;
      case UPLOAD_PHOTOS:
        // When saving the uploaded photos succeeds the screen closes.
        finish();
        break;

      default:
        break;
    }
  }

  @Override
  public void RequestFailed(RequestCode requestCode, String errorMsg) {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case android.R.id.home:
        break;

      default:
        // Any item other than home copies the current text, rating and photo count into fields
        // before the event goes to the superclass.
        mComment = mEditText.getText().toString();
        mRating = mRatingBar.getRating();
        mPhotoCount = mAddedPhotos.size();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // add an action bar item
    MenuItem actionItem = menu.add("Action Button");
    // One item, always shown in the action bar, with the system share icon.
    actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    actionItem.setIcon(android.R.drawable.ic_menu_share);

    // returns true so the system knows the menu was created
    return true;
  }

  private void launchChooser() {
    // The chooser offers a gallery pick of any image type plus the camera, given as an extra
    // initial intent.
    Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
    intentPick.setType("image/*");
    intentPick.addCategory(Intent.CATEGORY_OPENABLE);
    // The title uses the current time in milliseconds, so each capture gets its own name.
    String fileName = System.currentTimeMillis() + ".jpg";
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, fileName);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    // The row is created before the chooser starts so the camera has a file to write to; a gallery
    // pick returns its own URI instead.
    m_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, m_uri);

    Intent chooserIntent = Intent.createChooser(intentPick, "Pick Image");
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});

    startActivityForResult(chooserIntent, REQUEST_CODE_SELECT_PHOTO);
  }

  /**
   * Get the rotate degree of image
   */
  public static int getRotateDegree(Context context, Uri uri) {
    // Returns 90, 180 or 270 for the matching EXIF orientation, 0 for any other tag value, and -1
    // when no file path is found or reading EXIF fails.
    int rotate = 0;
    try {
      String path = getPath(context, uri);
      if (path == null) {
        return -1;
      }
      Log.i("getRotateDegree", path);
      // ExifInterface is opened on a file path here, which is why the URI is first turned into one
      // by getPath.
      ExifInterface exif = new ExifInterface(path);
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_UNDEFINED);
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
        rotate = 90;
      if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
        rotate = 180;
      if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
        rotate = 270;

    } catch (IOException e) {
      rotate = -1;
      e.printStackTrace();
    }
    return rotate;
  }

  /**
   * get the path of image
   */
  public static String getPath(Context context, Uri uri) {
    String path = null;
    // A "file" URI already holds the path; any other scheme is resolved through the MediaStore
    // DATA column, and a null URI, or a URI with no such row, gives null.
    if ((uri != null)) {
      if (uri.getScheme().equals("file")) {
        path = uri.getPath();
      } else {
        ContentResolver cr = context.getContentResolver();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            path = cursor.getString(0);
          }
          cursor.close();
        }
      }
    }
    return path;
  }

  /**
   * get the matrix of photo
   */
  public static Matrix getMatrix(int rotateDegree, int width, int height) {
    Matrix matrix = new Matrix();
    // Each case turns about the point (width/2, height/2): move it to the origin, rotate, move it
    // back; e.g. width 180 gives translate -90, rotate, translate +90. The 270 case rotates by
    // -90, the same turn.
    if (rotateDegree == 90) {// 顺时针旋转90度
      matrix.postTranslate(-width / 2, -height / 2);
      matrix.postRotate(90);
      matrix.postTranslate(width / 2, height / 2);
    } else if (rotateDegree == 180) {// 顺时针旋转180度
      matrix.postTranslate(-width / 2, -height / 2);
      matrix.postRotate(180);
      matrix.postTranslate(width / 2, height / 2);
    } else if (rotateDegree == 270) {// 顺时针旋转270度
      matrix.postTranslate(-width / 2, -height / 2);
      matrix.postRotate(-90);
      matrix.postTranslate(width / 2, height / 2);
    } else {
      // Any other degree, including 0 and -1, gives null, meaning no transform.
      matrix = null;
    }

    return matrix;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page start and session resume here are paired with the end and pause calls in onPause, both
    // keyed by the local class name.
    MobclickAgent.onPageStart(this.getLocalClassName()); //统计页面
    MobclickAgent.onResume(this);          //统计时长
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(this.getLocalClassName());
    MobclickAgent.onPause(this);
  }

  private String convertListToString(List<String> convertList) {
    // Appends a comma after each item and then drops the last one, e.g. [a, b] gives "a,b".
    StringBuilder convertStr = new StringBuilder();
    for (String str : convertList) {
      convertStr.append(str).append(",");
    }
    return convertStr.substring(0, convertStr.length() - 1);
  }

  private List<String> splitStringToList(String convertStr) {
    List<String> convertList = new ArrayList<>();
    // Reverses convertListToString; StringTokenizer skips empty pieces, so "a,,b" gives [a, b].
    StringTokenizer tokenizer = new StringTokenizer(convertStr, ",");
    while (tokenizer.hasMoreTokens()) {
      convertList.add(tokenizer.nextToken());
    }

    return convertList;
  }
}
