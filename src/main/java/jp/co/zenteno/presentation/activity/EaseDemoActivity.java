/*
 * Binds one chat conversation to a simple list: onCreate reads the peer id, wires the send button
 * and fills the list from the chat SDK's stored conversation. Every send, whether it succeeds or
 * fails, rebuilds the whole list from that conversation. The list therefore mirrors what the SDK
 * holds instead of tracking messages itself.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;

/**
 * The conversation with the customer-service user in "cs_user_id" (from available_cs): its
 * messages are listed, and a typed message is sent to that user and listed after them.
 */
public class EaseDemoActivity extends Activity {
    private String csUserId;
    private EditText message_edit;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示为竖屏
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_chat);
        // Used both as the recipient and as the conversation key; without the extra it is null.
        csUserId = getIntent().getStringExtra("cs_user_id");
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        message_edit = (EditText) findViewById(R.id.message_edit);
        // The adapter owns its own empty list, which showMessages clears and refills.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.message_list)).setAdapter(mAdapter);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message_edit.getText().toString().trim();
                // Blank or whitespace-only input is ignored, so nothing is sent and the list is
                // not refreshed.
                if (text.equals("")) {
                    return;
                }
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.addBody(new TextMessageBody(text));
                // Sets the recipient to the customer-service user.
                message.setReceipt(csUserId);
                try {
                    EMChatManager.getInstance().sendMessage(message);
                    // The box is cleared only after sendMessage returns, so on failure the text
                    // stays for another try.
                    message_edit.setText("");
                } catch (Exception e) {
                    Toast.makeText(EaseDemoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch so the list shows the conversation as the SDK now holds
                // it.
                showMessages();
            }
        });
        showMessages();
    }

    /** Lists the conversation's messages, oldest first. */
    private void showMessages() {
        // Reads the whole conversation each time rather than appending, which keeps the list and
        // the SDK in step at the cost of a full rebuild.
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(csUserId).getAllMessages();
        mAdapter.clear();
        for (EMMessage message : messages) {
            // Each row shows only the body text; sender and time are not shown.
            mAdapter.add(message.getBody().getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fixed name pairs with the one in onPageEnd below.
        MobclickAgent.onPageStart("EaseDemoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EaseDemoActivity");
        MobclickAgent.onPause(this);
    }
}
