/*
 * Shows one chat dialog and sends messages to it. startForResult puts the dialog in the
 * QbDialogHolder singleton and passes only its id, which onCreate uses to find the dialog again.
 * onCreate then fetches the occupants into the QbUsersHolder singleton, and only afterwards loads
 * the messages through ChatHelper, so format can turn each sender id into a name. Replies arrive
 * in asynchronous callbacks that fill or extend the list adapter.
 */
package com.ixmetec.qb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.R;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * The chat of one dialog: its name, its messages as "sender: text", and a box to send a message.
 */
public class ChatActivity extends Activity {
    /**
     * Key of the dialog id extra; ChatTest reads it back from the started intent to find the
     * dialog in QbDialogHolder.
     */
    public static final String EXTRA_DIALOG_ID = "dialog_id";

    /**
     * Set in onCreate; every later method can rely on it being non-null, because onCreate finishes
     * when the lookup fails.
     */
    private QBDialog dialog;
    private ArrayAdapter<String> adapter;
    private EditText et_message;

    /** Opens the chat of the dialog; the dialog is kept in QbDialogHolder and found by its id. */
    public static void startForResult(Activity activity, int requestCode, QBDialog dialog) {
        // Has to happen before the activity starts, because onCreate finds the dialog only through
        // the holder; a dialog with the same id replaces the earlier entry.
        QbDialogHolder.getInstance().addDialog(dialog);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, dialog.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, since Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);

        // A missing extra reads as 0, and an id the holder does not know gives null.
        dialog = QbDialogHolder.getInstance().getDialog(getIntent().getIntExtra(EXTRA_DIALOG_ID, 0));
        if (dialog == null) {
            // Finishing and returning before any view is wired keeps a null dialog away from the
            // methods below.
            finish();
            return;
        }

        TextView tv_chat_titulo = (TextView) findViewById(R.id.tv_chat_titulo);
        ListView list_messages = (ListView) findViewById(R.id.list_messages);
        et_message = (EditText) findViewById(R.id.et_message);
        Button bt_send = (Button) findViewById(R.id.bt_send);

        tv_chat_titulo.setText(dialog.getName());
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list_messages.setAdapter(adapter);

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Both loads are asynchronous, so the list starts empty and is filled by the callbacks.
        loadUsersAndMessages();
    }

    /** Fetches the occupants, so each message shows its sender's name, then the messages. */
    private void loadUsersAndMessages() {
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        requestBuilder.setPage(1);
        // Only the first page of up to 100 occupants is fetched; senders beyond it show as ids
        // unless they were cached earlier.
        requestBuilder.setPerPage(100);
        QBUsers.getUsersByIDs(dialog.getOccupants(), requestBuilder, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                // Cached before loadMessages runs, so format finds the names.
                QbUsersHolder.getInstance().putUsers(users);
                loadMessages();
            }

            @Override
            public void onError(QBResponseException e) {
                // A failed user lookup still loads the messages, which then show sender ids.
                loadMessages();
            }
        });
    }

    private void loadMessages() {
        ChatHelper.getInstance().loadMessages(dialog, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle params) {
                // Clearing first keeps a repeated load from duplicating rows.
                adapter.clear();
                for (QBChatMessage message : messages) {
                    adapter.add(format(message));
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(ChatActivity.this, R.string.chat_load_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendMessage() {
        String text = et_message.getText().toString().trim();
        // Text made of spaces alone sends nothing.
        if (text.length() == 0) {
            return;
        }
        ChatHelper.getInstance().sendMessage(dialog, text, new QBEntityCallback<QBChatMessage>() {
            @Override
            public void onSuccess(QBChatMessage message, Bundle params) {
                // The row comes from the message the callback returns, and the box is emptied only
                // on success, so a failed send keeps the text for another try.
                adapter.add(format(message));
                et_message.setText("");
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(ChatActivity.this, R.string.chat_send_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** "sender: text", the sender being the user's full name, else login, else id. */
    private String format(QBChatMessage message) {
        QBUser sender = QbUsersHolder.getInstance().getUserById(message.getSenderId());
        String name = "" + message.getSenderId();
        // For sender 300 cached with full name "Ana" and body "Hola" this gives "Ana: Hola"; an
        // uncached sender 42 gives "42: Hola". An empty login is used as is, since only null is
        // checked.
        if (sender != null && sender.getFullName() != null && sender.getFullName().length() > 0) {
            name = sender.getFullName();
        } else if (sender != null && sender.getLogin() != null) {
            name = sender.getLogin();
        }
        return name + ": " + message.getBody();
    }
}
