/*
 * Shows the shared search results as a multi-choice list of destinations, each row a
 * CustomListViewWithCheckBox. Check states live in a map from position to Boolean. The constructor
 * fills it with false for every result, and each row's checkbox listener updates it. Callers read
 * the choices through getCheckedStatus, and getView restores each row's state from the map, so
 * reused rows show the state of the result they now hold.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.view.CustomListViewWithCheckBox;

/**
 * 选择旅行的目的地
 */
public class YYSelectTravelPlaceAdapter extends BaseAdapter {

    private Context mContext;
    private YYSearchResultEntity mEntity;
    /**
     * Keys are list positions, so the map matches the results only while searchResultList keeps
     * the order and size it had at construction.
     */
    private Map<Integer, Boolean> checkedStatus = new HashMap<Integer, Boolean>();
    private List<CustomListViewWithCheckBox> viewList = new ArrayList<CustomListViewWithCheckBox>();

    public YYSelectTravelPlaceAdapter(Context context) {
        mContext = context;
        mEntity = DataManager.getInstance().mSearchResultData;
        // 给checkBox一个初始状态false
        for (int i = 0; i < mEntity.searchResultList.size(); i++) {
            checkedStatus.put(i, false);
        }
    }
    @Override
    public int getCount() {
        return mEntity.searchResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.searchResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live map, not a copy. The caller sees later checks, and its own changes reach
     * the rows on their next bind.
     */
    public Map<Integer, Boolean> getCheckedStatus(){
        return checkedStatus;
    }
    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {

        CustomListViewWithCheckBox view;// 设置列表的样式
        if (convertView == null) {
            view = (CustomListViewWithCheckBox)LayoutInflater.from(mContext).inflate(R.layout.item_select_favorate, null);
        } else {
            view = (CustomListViewWithCheckBox)convertView;
        }

        // 将数据传入自定义的view中
        view.setValue(mEntity.searchResultList.get(position));
        final CustomListViewWithCheckBox box = view;// checkBox点击的事件监听
        // The listener is replaced on each bind, so position is the row bound now. State is stored
        // by position, not by view, and set on the row after the listener is replaced.
        view.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            // isChecked为checkBox的状态
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                box.setChecked(isChecked);
                // 记录checkBox的状态
                checkedStatus.put(position, isChecked);
            }
        });
        // A position missing from the map, e.g. a result added after construction, reads as
        // unchecked because null is not Boolean.TRUE.
        view.setChecked(Boolean.TRUE.equals(checkedStatus.get(position)));
        // The checkbox's tag is reset on each bind to the position the row shows now.
        view.mCheckBox.setTag(Integer.valueOf(position));
        viewList.add(view);
        return view;
    }
}
