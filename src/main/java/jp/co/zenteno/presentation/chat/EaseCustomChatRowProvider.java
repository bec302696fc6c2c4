/*
 * Lets code supply custom chat rows: how many types there are, which type a message uses, and the
 * row view.
 */
package jp.co.zenteno.presentation.chat;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();
    
    int getCustomChatRowType(EMMessage message);
    
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
