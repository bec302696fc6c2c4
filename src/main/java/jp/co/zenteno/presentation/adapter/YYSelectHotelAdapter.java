/*
 * Shows the shared search results as a single-choice list of hotels, each row a
 * CustomListViewWithRadio filled from one result. Each bind adds the row to viewList. Checking any
 * row's radio button unchecks every row in that list and then rechecks the tapped one. A row's
 * starting state comes from comparing its result by identity with DataManager's mHotelItem, which
 * this adapter reads but never writes.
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
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.view.CustomListViewWithRadio;

public class YYSelectHotelAdapter extends BaseAdapter {

    private Context mContext;
    private YYSearchResultEntity mEntity;
    /**
     * Grows on every getView call, including calls with reused rows, so one view can appear in it
     * more than once.
     */
    private List<CustomListViewWithRadio> viewList = new ArrayList<CustomListViewWithRadio>();

    public YYSelectHotelAdapter(Context context) {
        mContext = context;
        mEntity = DataManager.getInstance().mSearchResultData;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomListViewWithRadio view;
        if (convertView == null) {
            // The layout's root must be a CustomListViewWithRadio, since the inflated view is cast
            // to it.
            view = (CustomListViewWithRadio) LayoutInflater.from(mContext).inflate(R.layout.item_select_hotel, null);
        } else {
            view = (CustomListViewWithRadio) convertView;
        }
        view.setValue(mEntity.searchResultList.get(position));
        final CustomListViewWithRadio radio = view;
        // Set before the radio button is checked below, so that check runs this row's listener
        // rather than the one left by the row's earlier item.
        view.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecks every view bound so far (fewer than the items when not all rows were shown).
                    for (int i = 0; i < viewList.size(); i++) {
                        viewList.get(i).setChecked(false);
                    }
                    radio.setChecked(isChecked);
                }
            }
        });
        // A recycled row shows whether its own hotel is the picked one.
        view.mRadioButton.setChecked(mEntity.searchResultList.get(position) == DataManager.getInstance().mHotelItem);
        // Added after the check above, so a row checked by its own bind is cleared only by later
        // checks on other rows.
        viewList.add(view);
        return view;
    }
}
