/*
 * Spinner adapter for the condition edit screen that leaves all work to ArrayAdapter, so each
 * CondItem is shown in the platform simple spinner layout with the text of its toString.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.zenteno.data.entity.YYSearchConditionEntity;

/**
 * 条件編集画面のスピナーアダプタ。
 * <p/>
 */
public class YYCondAdapter extends ArrayAdapter{

    private Context mContext;
    private List<YYSearchConditionEntity.CondItem> mConds;

    public YYCondAdapter(Context context, List<YYSearchConditionEntity.CondItem> conds) {
        super(context, android.R.layout.simple_spinner_item, conds);
        mContext = context;
        mConds = conds;
    }
}
