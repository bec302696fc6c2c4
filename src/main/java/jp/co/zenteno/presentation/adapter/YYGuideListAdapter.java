/*
 * Shows guide items from the DataManager guide list data as rows with a radio button, and checking
 * one row unchecks the others. Each getView binds the item to a CustomGuideListWithRadio and sets
 * a listener on its radio button. Every view returned is also added to viewList, and the listener
 * walks that list to uncheck each row before checking its own. The selection state lives in the
 * row views, not in the data.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYGuideListEntity;
import jp.co.zenteno.presentation.view.CustomGuideListWithRadio;

/**
 * 导游一覧画面のアダプタ。
 * <p/>
 */
public class YYGuideListAdapter extends BaseAdapter {
    private Context mContext;
    private YYGuideListEntity mEntity;
    /**
     * Grows by one entry on every getView call, recycled rows included, so the same view can
     * appear in it more than once.
     */
    private List<CustomGuideListWithRadio> viewList = new ArrayList();


    public YYGuideListAdapter(Context context) {
        mContext = context;
        mEntity = DataManager.getInstance().mGuideListData;
    }

    @Override
    public int getCount() {
        return mEntity.guideItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.guideItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomGuideListWithRadio radio;
        if (convertView == null) {
            // The item layout's root must be a CustomGuideListWithRadio, since both the fresh and
            // the recycled case cast to it.
            radio = (CustomGuideListWithRadio)LayoutInflater.from(mContext).inflate(R.layout.item_select_guide, null);
        }else{
            radio = (CustomGuideListWithRadio)convertView;
        }
        radio.setValue(mEntity.guideItemList.get(position));

        // Setting a new listener replaces the one left from the row's previous binding, so the
        // handler refers to this call's radio.
        radio.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    // Uncheck every view created so far, then check only this one
                    for (int j=0;j<viewList.size();j++) {
                        viewList.get(j).setChecked(false);
                    }
                    // The loop above also unchecks this view, which is why this view is checked
                    // again only after the loop.
                    radio.setChecked(isChecked);
                }

            }
        });
        viewList.add(radio);
        return radio;
    }
}
