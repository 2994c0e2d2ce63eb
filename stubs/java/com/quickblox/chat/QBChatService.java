// Stand-in for the QuickBlox SDK's QBChatService (the SDK can't be had here), over the in-memory
// server QBServer.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBServer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/** The chat session: sign-in and sign-out, and the signed-in user's dialogs and messages. */
public class QBChatService {
    private static QBChatService instance;
    private final QBGroupChatManager groupChatManager = new QBGroupChatManager();

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public QBGroupChatManager getGroupChatManager() {
        return groupChatManager;
    }

    /** Signs in with the user's id (or login) and password. */
    public void login(QBUser user, QBEntityCallback<QBUser> callback) {
        try {
            callback.onSuccess(QBServer.signIn(user), new Bundle());
        } catch (QBResponseException e) {
            callback.onError(e);
        }
    }

    /** Signs out; fails when no one is signed in. */
    public void logout() throws QBResponseException {
        QBServer.signOut();
    }

    public boolean isLoggedIn() {
        return QBServer.getSignedInUser() != null;
    }

    /** The signed-in user, or null. */
    public QBUser getUser() {
        return QBServer.getSignedInUser();
    }

    /** The dialogs whose occupants include the signed-in user. */
    public void getDialogs(QBRequestGetBuilder requestBuilder, QBEntityCallback<ArrayList<QBDialog>> callback) {
        try {
            callback.onSuccess(QBServer.getDialogs(requestBuilder.getSkip()), new Bundle());
        } catch (QBResponseException e) {
            callback.onError(e);
        }
    }

    /** The messages of the dialog, oldest first. */
    public void getDialogMessages(QBDialog dialog, QBRequestGetBuilder requestBuilder,
                                  QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        try {
            callback.onSuccess(QBServer.getMessages(dialog.getId(), requestBuilder.getSkip()), new Bundle());
        } catch (QBResponseException e) {
            callback.onError(e);
        }
    }
}
