/*
 * Reads the three extras once in onCreate, fills a pager with YYDetailImageAdapter, and keeps the
 * title in step through showTitle. showTitle runs for the start page and again on every page
 * change. photo_list is required, while name_list may be missing or shorter than the photo list.
 */
package jp.co.zenteno.presentation.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import jp.co.zenteno.R;
import jp.co.zenteno.presentation.adapter.YYDetailImageAdapter;

/**
 * Pages through the photos of the "photo_list" extra, starting at "index"; the title shows the
 * page's name from "name_list" when given, else "i/N".
 */
public class YYZoomImageActivity extends AppCompatActivity {

    private String[] mPhotoList;
    private String[] mNameList;
    /**
     * Kept as a field so showTitle can update it from the page listener.
     */
    private TextView locateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zoom_image);
        getSupportActionBar().hide();
        mPhotoList = getIntent().getStringArrayExtra("photo_list");
        mNameList = getIntent().getStringArrayExtra("name_list");
        int index = getIntent().getIntExtra("index", 0);

        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locateText = (TextView) findViewById(R.id.locateText);

        ViewPager imgPager = (ViewPager) findViewById(R.id.img_pager);
        imgPager.setAdapter(new YYDetailImageAdapter(this, Arrays.asList(mPhotoList)));
        imgPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // The listener reports only page changes, so the starting title is set directly below. At
        // index 0 the pager does not move, so no change is reported at all.
        imgPager.setCurrentItem(index);
        showTitle(index);
    }

    private void showTitle(int position) {
        // Example: with four photos and two names, page 1 shows the second name and page 3 falls
        // back to "4/4".
        if (mNameList != null && position < mNameList.length) {
            locateText.setText(mNameList[position]);
        } else {
            locateText.setText((position + 1) + "/" + mPhotoList.length);
        }
    }
}
