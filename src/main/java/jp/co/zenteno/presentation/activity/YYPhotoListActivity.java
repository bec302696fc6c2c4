/*
 * Takes an array of photo urls from the intent and shows them as square, Picasso-loaded cells a
 * third of the screen wide. A tap passes the whole array plus the tapped position on to the zoom
 * screen, so that screen can page through the same photos.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.utils.YYUtils;

/**
 * Shows the photos of the "photo_list" extra (urls) in a grid; a photo opens YYZoomImageActivity
 * at that photo.
 */
public class YYPhotoListActivity extends AppCompatActivity {

    private String[] mPhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_list);
        // The action bar is hidden and the layout's own back_layout is used instead.
        getSupportActionBar().hide();
        mPhotoList = getIntent().getStringArrayExtra("photo_list");

        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Integer division, e.g. a 1080 px wide screen gives 360 px cells; the grid's column count
        // comes from the layout.
        final int size = YYUtils.getScreenWidth(this) / 3;
        GridView photoGrid = (GridView) findViewById(R.id.photo_grid);
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        photoGrid.setAdapter(new ArrayAdapter<String>(this, 0, mPhotoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when one is given; getView only ever returns
                // ImageViews, so the cast holds.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso cancels a pending load into a reused view, so a fast scroll does not
                // leave a stale photo in the wrong cell.
                Picasso.with(getContext()).load(getItem(position)).into(image);
                return image;
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YYPhotoListActivity.this, YYZoomImageActivity.class);
                intent.putExtra("photo_list", mPhotoList);
                // The position equals the index into mPhotoList, since the grid has no headers.
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }
}
