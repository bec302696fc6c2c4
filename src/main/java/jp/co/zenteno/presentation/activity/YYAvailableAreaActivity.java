/*
 * Lets the user choose travel destinations and passes them to YYTravelPlanSetActivity. InitView
 * asks YYLocalLogic for the available areas with the activity as listener; RequestSuccessed then
 * reads the first entry of the area list held by the DataManager singleton. From it, it builds a
 * grid of popular-city chips from the popular map and a multiple-choice list from the other map.
 * Each choice in either is mirrored as a chip in mAddPlace. The next button joins the chosen
 * popular cities with the checked list names and starts the next screen with them.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYLocalLogic;
import jp.co.zenteno.data.entity.YYAvailableLocalEntity;

import org.apmem.tools.layouts.FlowLayout;

public class YYAvailableAreaActivity extends AppCompatActivity implements
  IRequestCompleted {

  private TextView header_text;

  private ListView mListView;

  private LinearLayout mAddPlace;

  private RelativeLayout back_layout;

  private LayoutInflater mInflater;

  private ArrayAdapter<String> mAdapter;

  private YYLocalLogic mLocalLogic;

  private ImageView next_step;

  private FlowLayout mPopularLayout;

  /**
   * Popular cities currently selected, in the order they were tapped; they come first in the list
   * sent to the next screen.
   */
  private List<String> placeList = new ArrayList<>();

  /**
   * Chips added to mAddPlace for checked list rows, keyed by list position so unchecking a row
   * removes its own chip.
   */
  private Map<Integer, View> chipsByPosition = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_100010);
    getSupportActionBar().hide();
    InitView();
  }

  private void InitView() {
    mListView = (ListView) findViewById(R.id.area_list);
    mPopularLayout = (FlowLayout) findViewById(R.id.hot_city);
    mAddPlace = (LinearLayout) findViewById(R.id.add_place);
    mInflater = LayoutInflater.from(this);
    mLocalLogic = new YYLocalLogic(this, this);
    // The result comes back through RequestSuccessed, as this activity is passed in as the
    // listener.
    mLocalLogic.getAvailableLocal();

    back_layout = (RelativeLayout) findViewById(R.id.back_layout);
    back_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    next_step = (ImageView) findViewById(R.id.next_step);
    next_step.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Positions in the list map to names only because the adapter is built from the same
        // keySet in the same order; a server that lists no area gives no names.
        List<YYAvailableLocalEntity.AvailableItem> areas = DataManager.getInstance().mAvailableData.availableList;
        String[] areaList = areas == null || areas.isEmpty() ? new String[0] : areas.get(0).other
            .keySet().toArray(new String[0]);
        // The list has no choices until the areas have arrived.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // A fresh list on each press, so going back and on again does not repeat the areas.
        List<String> destinations = new ArrayList<>(placeList);
        // Names of checked rows are appended after the popular cities, in list order.
        for (int i = 0; i <= areaList.length; i++) {
          if (checked != null && checked.get(i)) {
            destinations.add(areaList[i]);
          }
        }

        // With no destination picked, a red snackbar asks for one and no screen is started.
        if(destinations.size() <= 0) {
          Snackbar snackbar = Snackbar.make(view, "请选择目的地", Snackbar.LENGTH_SHORT);
          snackbar.setActionTextColor(ContextCompat.getColor(YYAvailableAreaActivity.this, R.color.yy_white));
          snackbar.getView().setBackgroundColor(
                  ContextCompat.getColor(YYAvailableAreaActivity.this, R.color.holo_red_light));
          snackbar.show();
        } else {
          Intent intent = new Intent(YYAvailableAreaActivity.this, YYTravelPlanSetActivity.class);
          // All chosen names go to the next screen as one String[] under "area_name".
          intent.putExtra("area_name", destinations.toArray(new String[0]));
          startActivity(intent);
        }
      }
    });
  }

  @Override
  public void RequestSuccessed(RequestCode requestCode) {
    // A server that lists no area leaves the popular grid and the list empty.
    List<YYAvailableLocalEntity.AvailableItem> areas = DataManager.getInstance().mAvailableData.availableList;
    // Only the first entry of the area list is read, for both maps.
    Map<String, String> popular = areas == null || areas.isEmpty() ? new HashMap<String, String>() : areas.get(0).popular;
    Map<String, String> other = areas == null || areas.isEmpty() ? new HashMap<String, String>() : areas.get(0).other;
    int i = 0;
    for (final String city : popular.keySet()) {
      // Two chips per city: one stays in the popular grid, the other is added to mAddPlace while
      // the city is selected.
      final RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.item_100010, null);
      final TextView textView = (TextView) layout.findViewById(R.id.area_name);
      textView.setText(city);
      textView.setBackgroundResource(R.drawable.background_area);
      final RelativeLayout addLayout = (RelativeLayout) mInflater.inflate(R.layout.item_100010, null);
      final TextView addTextView = (TextView) addLayout.findViewById(R.id.area_name);
      addTextView.setText(city);
      addTextView.setBackgroundResource(R.drawable.background_area);
      layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The chip's selected state is the toggle: a second tap unselects it, removes the city
          // from placeList and takes its copy out of mAddPlace.
          if(textView.isSelected()) {
            placeList.remove(city);
            textView.setSelected(false);
            mAddPlace.removeView(addLayout);
          } else {
            textView.setSelected(true);
            placeList.add(city);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            mAddPlace.addView(addLayout, params);
          }
        }
      });
      FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
          FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(10, 10, 10, 10);
      mPopularLayout.addView(layout, params);
      i++;
    }

    // Rows are the other map's keys; the next button and the item click handler rebuild the same
    // key array, so a position names the same area in all three.
    mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
        android.R.id.text1, other.keySet().toArray(new String[0]));
    mListView.setAdapter(mAdapter);
    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    // size the list so that all items are shown without scrolling
    mListView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Removed at once so the height is set only on the first layout pass.
            mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            final View item = mListView.getChildAt(0);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView
                .getLayoutParams();
            // Row height times (count + 1), e.g. 48 px rows and 5 areas give 288 px; with no row
            // the list takes no height.
            params.height = item == null ? 0 : item.getHeight() * (mAdapter.getCount() + 1);
            mListView.setLayoutParams(params);
          }
        });

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The click has already toggled the row, so a newly checked row gets a chip and an
        // unchecked one loses the chip stored for its position.
        if(mListView.isItemChecked(position)) {
          final RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.item_100010, null);
          final TextView textView = (TextView) layout.findViewById(R.id.area_name);
          textView.setText(DataManager.getInstance().mAvailableData.availableList.get(0).other.keySet()
                  .toArray(new String[0])[position]);
          textView.setBackgroundResource(R.drawable.background_area);
          layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
          });
          FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
              FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
          params.setMargins(5, 5, 5, 5);
          mAddPlace.addView(layout, params);
          chipsByPosition.put(position, layout);
        } else {
          mAddPlace.removeView(chipsByPosition.get(position));
        }
      }
    });
  }

  @Override
  public void RequestFailed(RequestCode requestCode, String errorMsg) {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any menu item closes the screen.
    finish();
    return super.onOptionsItemSelected(item);
  }

  private int getBackColor(int selectedId) {
    // Color at the given index of the colors array resource, or 0 when that entry holds no color.
    TypedArray tArray = getResources().obtainTypedArray(R.array.available_area_colors);
    return tArray.getColor(selectedId, 0);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page start and session resume here are paired with the end and pause calls in onPause, keyed
    // by the local class name.
    MobclickAgent.onPageStart(this.getLocalClassName()); //统计页面
    MobclickAgent.onResume(this);          //统计时长
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(this.getLocalClassName());
    MobclickAgent.onPause(this);
  }

}
