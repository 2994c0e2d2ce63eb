// Stand-in for the QuickBlox SDK's QBGroupChatManager (the SDK can't be had here), over the
// in-memory server QBServer.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBServer;
import com.quickblox.core.exception.QBResponseException;

/** Group dialogs of the signed-in user. */
public class QBGroupChatManager {

    /** Answers the created dialog, with its id; an occupant that is not a user is an error. */
    public void createDialog(QBDialog dialog, QBEntityCallback<QBDialog> callback) {
        try {
            callback.onSuccess(QBServer.createDialog(dialog), new Bundle());
        } catch (QBResponseException e) {
            callback.onError(e);
        }
    }

    /** Sends the message's body to the dialog as the signed-in user; answers the message sent. */
    public void sendMessage(QBDialog dialog, QBChatMessage message, QBEntityCallback<QBChatMessage> callback) {
        try {
            callback.onSuccess(QBServer.sendMessage(dialog.getId(), message.getBody()), new Bundle());
        } catch (QBResponseException e) {
            callback.onError(e);
        }
    }
}
