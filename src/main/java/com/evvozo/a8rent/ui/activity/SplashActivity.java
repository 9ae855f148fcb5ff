/*
 * A stored qbid is the entry condition: without it the screen hands over to SignInTypeActivity and
 * closes before any layout is set. The mode is fixed in onCreate through the dialog field, which
 * stays null in list mode and holds the conversation in chat mode. showRows branches on that field
 * every time rows are rebuilt: on create, on restart and after each send. In list mode showRows
 * also refreshes QbDialogHolder, and the item click relies on its order to map a row position back
 * to a conversation.
 */
package com.evvozo.a8rent.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvozo.a8rent.R;
import com.evvozo.a8rent.SignInTypeActivity;
import com.evvozo.a8rent.utils.chat.ChatHelper;
import com.evvozo.a8rent.utils.qb.QbDialogHolder;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat. With an "aqbid" extra it shows the conversation with that user and sends messages;
 * without it, it lists the user's conversations, and a tap opens one.
 */
public class SplashActivity extends AppCompatActivity {

    static final String APP_PREFERENCES = "8set";
    String APP_PREFERENCES_QBID = "qbid";
    QBChatDialog dialog;
    ListView listView;
    EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // contains checks only that the key is present, so any stored qbid value passes.
        if (!mSettings.contains(APP_PREFERENCES_QBID)) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SignInTypeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        // Logs in to chat before any dialog or message is read below.
        ChatHelper.getInstance().login(mSettings.getString(APP_PREFERENCES_QBID, ""));

        listView = findViewById(R.id.chat_list);
        TextView emptyView = findViewById(R.id.chat_empty);
        listView.setEmptyView(emptyView);
        messageInput = findViewById(R.id.chat_input);
        Toolbar title = findViewById(R.id.chat_title);

        String aqbid = getIntent().getStringExtra("aqbid");
        if (TextUtils.isEmpty(aqbid)) {
            title.setTitle(R.string.chat_conversations);
            emptyView.setText(R.string.chat_no_conversations);
            // List mode hides the input bar and leaves dialog null.
            findViewById(R.id.chat_input_bar).setVisibility(View.GONE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes QbDialogHolder's list, which showRows filled in the same
                    // order as the rows it built, so row 0 maps to the first dialog.
                    QBChatDialog chosen = QbDialogHolder.getInstance().getDialogs().get(position);
                    Intent intent = new Intent();
                    // The new screen gets the other user's id and opens in chat mode, while this
                    // list stays below it.
                    intent.putExtra("aqbid", chosen.getRecipientId(ChatHelper.getInstance().getCurrentUser()));
                    intent.setClass(getApplicationContext(), SplashActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // The id is first formatted by chat_user, and that text is then placed into chat_with.
            title.setTitle(getString(R.string.chat_with, getString(R.string.chat_user, aqbid)));
            emptyView.setText(R.string.chat_no_messages);
            dialog = ChatHelper.getInstance().getDialogWith(aqbid);
        }

        showRows();
    }

    @Override
    protected void onRestart() {
        // Coming back, for example from a conversation opened here, reloads the rows.
        super.onRestart();
        showRows();
    }

    public void sendMessage(View v) {
        String text = messageInput.getText().toString().trim();
        // Blank or whitespace-only input sends nothing.
        if (text.isEmpty()) {
            return;
        }
        ChatHelper.getInstance().sendMessage(dialog, text);
        messageInput.setText("");
        // Rebuilds the rows from the dialog's messages after the send, with the input already
        // cleared.
        showRows();
    }

    /**
     * Without a dialog the rows are the conversations (other user, last message); with one they
     * are its messages (sender, text).
     */
    private void showRows() {
        String me = ChatHelper.getInstance().getCurrentUser();
        List<Map<String, String>> rows = new ArrayList<>();
        if (dialog == null) {
            // Refreshing the holder here keeps its order equal to the rows, which the item click
            // depends on.
            QbDialogHolder.getInstance().setDialogs(ChatHelper.getInstance().getDialogs());
            for (QBChatDialog chatDialog : QbDialogHolder.getInstance().getDialogs()) {
                addRow(rows, getString(R.string.chat_user, chatDialog.getRecipientId(me)),
                        chatDialog.getLastMessage().getBody());
            }
        } else {
            for (QBChatMessage message : ChatHelper.getInstance().loadMessages(dialog)) {
                // Messages from the current user are labelled chat_me; all others are labelled
                // with the sender's id through chat_user.
                String sender = message.getSenderId().equals(me)
                        ? getString(R.string.chat_me) : getString(R.string.chat_user, message.getSenderId());
                addRow(rows, sender, message.getBody());
            }
        }
        // The keys "title" and "text" must match the ones addRow writes; each key is bound to one
        // TextView in chat_row.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.chat_row,
                new String[]{"title", "text"}, new int[]{R.id.chat_row_title, R.id.chat_row_text}));
    }

    private void addRow(List<Map<String, String>> rows, String title, String text) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("text", text);
        rows.add(row);
    }
}
