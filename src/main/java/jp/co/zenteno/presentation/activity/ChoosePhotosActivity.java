/*
 * Reads every image path from the media store in onCreate, wraps each in an unpicked PhotosItem,
 * and hands the list to ChoosePhotosAdapter. The adapter also gets the confirm button, the counter
 * text and the single-pick flag. From then on the adapter owns picking and returning results. This
 * activity only builds the data, the grid and the back button, and reports page views to the
 * analytics library on resume and pause.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.model.PhotosItem;
import jp.co.zenteno.presentation.adapter.ChoosePhotosAdapter;

/**
 * Shows the device's photos as a grid, newest first. With "isFromContact" one tap returns the
 * photo's path as "url" with result code 2; otherwise up to 4 photos are checked and the confirm
 * button sends them on to SendStatusActivity as "photo_list" (see ChoosePhotosAdapter).
 */
public class ChoosePhotosActivity extends Activity {
    private RecyclerView mRecyclerView;
    private RelativeLayout back_layout;
    private RelativeLayout select_photo_layout;//确定选择照片的按钮
    private TextView photo_count;//选择的照片的数量
    /**
     * Filled once in onCreate in newest-first order; the adapter receives this same list.
     */
    private List<PhotosItem> photosItemList = new ArrayList<PhotosItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_photos);

        // Defaults to false, which gives the multi-pick mode with the confirm button.
        boolean isFromContact = getIntent().getBooleanExtra("isFromContact", false);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select_photo_layout = (RelativeLayout) findViewById(R.id.select_photo_layout);
        photo_count = (TextView) findViewById(R.id.photo_count);
        // Starts at zero picks out of the cap of four; the adapter updates it as photos are
        // checked.
        photo_count.setText("0/4");
        // a single pick returns at once, so there is nothing to confirm
        if (isFromContact) {
            select_photo_layout.setVisibility(View.GONE);
        }

        // 读取本机的照片
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The content resolver returns null when the query cannot run, and then the grid is simply
        // empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotosItem photosItem = new PhotosItem();
                photosItem.setPhotoUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                photosItem.setIsChecked(false);
                photosItemList.add(photosItem);
            }
            // Closed after reading so the cursor's window is released.
            cursor.close();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.yy_recycler_view);
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new ChoosePhotosAdapter(photosItemList, select_photo_layout, photo_count, this, isFromContact));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same name, so each visit
        // counts as one page view.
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
