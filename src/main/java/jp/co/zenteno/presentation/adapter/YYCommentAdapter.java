/*
 * Each string fills the text1 view of the platform's simple_list_item_1 layout, and the adapter
 * works directly on the given list.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Comment rows of YYFriendTrendActivity: one line of text each.
 */
public class YYCommentAdapter extends ArrayAdapter<String> {

    public YYCommentAdapter(Context context, List<String> comments) {
        super(context, android.R.layout.simple_list_item_1, comments);
    }
}
