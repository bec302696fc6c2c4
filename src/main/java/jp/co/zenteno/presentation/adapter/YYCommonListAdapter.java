/*
 * Adapts a list of search condition items for a spinner on the condition edit screen, showing each
 * item's title. The closed spinner uses an item_common_list row whose TextView is cached in a
 * ViewHolder tag for reuse. The dropdown reuses the platform dropdown TextView and only replaces
 * its text. getItem is typed, so callers get a CondItem back without casting.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYSearchConditionEntity;

/**
 * 条件編集画面のスピナーアダプタ。
 * <p/>
 */
public class YYCommonListAdapter extends ArrayAdapter<YYSearchConditionEntity.CondItem>{

    private Context mContext;

    private List<YYSearchConditionEntity.CondItem> mCondList;

    public YYCommonListAdapter(Context context, List<YYSearchConditionEntity.CondItem> condList) {
        // The same list is given to ArrayAdapter and kept here, so the base class's count and this
        // class's lookups read the same items.
        super(context, android.R.layout.simple_spinner_dropdown_item, condList);
        this.mContext = context;
        mCondList = condList;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base class fills the TextView from the item's toString, so the text is overwritten
        // here with the title.
        TextView txt = (TextView) super.getDropDownView(position, convertView, parent);
        txt.setText(mCondList.get(position).title);
        return txt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when nothing is recycled, and storing the holder as the tag, lets later
        // calls skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_list, null);
            holder = new ViewHolder();
            holder.mTxtCondName = (TextView)convertView.findViewById(R.id.cond_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.mTxtCondName.setText(mCondList.get(position).title);
        return convertView;
    }

    @Override
    public YYSearchConditionEntity.CondItem getItem(int position) {
        return mCondList.get(position);
    }

    private static class ViewHolder{
        TextView mTxtCondName;
    }
}
