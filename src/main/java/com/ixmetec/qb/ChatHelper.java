package com.ixmetec.qb;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * The guest's chat session. Each request first signs in with the guest's chat user
 * (SharedPreferencesUtil.getQbUser()) when that user is not the one signed in.
 */
public class ChatHelper {
    private static final String TAG = "ChatHelper";
    private static ChatHelper instance;

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    private void signIn(QBEntityCallback<QBUser> callback) {
        QBChatService chatService = QBChatService.getInstance();
        QBUser user = SharedPreferencesUtil.getQbUser();
        if (user == null) {
            callback.onError(new QBResponseException("The guest has no chat user"));
            return;
        }
        if (chatService.isLoggedIn()) {
            if (user.getId().equals(chatService.getUser().getId())) {
                callback.onSuccess(chatService.getUser(), new Bundle());
                return;
            }
            logout();
        }
        chatService.login(user, callback);
    }

    /** The dialogs of the guest's chat user. */
    public void getDialogs(final QBRequestGetBuilder requestBuilder, final QBEntityCallback<ArrayList<QBDialog>> callback) {
        signIn(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                QBChatService.getInstance().getDialogs(requestBuilder, callback);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /** The messages of the dialog, oldest first. */
    public void loadMessages(final QBDialog dialog, final QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        signIn(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
                requestBuilder.setSkip(0);
                QBChatService.getInstance().getDialogMessages(dialog, requestBuilder, callback);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /** Sends the text to the dialog as the guest's chat user. */
    public void sendMessage(final QBDialog dialog, final String text, final QBEntityCallback<QBChatMessage> callback) {
        signIn(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                QBChatMessage message = new QBChatMessage();
                message.setBody(text);
                QBChatService.getInstance().getGroupChatManager().sendMessage(dialog, message, callback);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Closes the chat session if one is open. Answers true unless signing out fails, so a guest
     * whose session was never opened in this run is signed out as well.
     */
    public boolean logout() {
        QBChatService chatService = QBChatService.getInstance();
        if (!chatService.isLoggedIn()) {
            return true;
        }
        try {
            chatService.logout();
            return true;
        } catch (QBResponseException e) {
            Log.e(TAG, "Sign-out failed: " + e.getMessage());
            return false;
        }
    }
}
