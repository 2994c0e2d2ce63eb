// Stand-in for the QuickBlox SDK's QBUsers (the SDK can't be had here), over the in-memory
// server QBServer.
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBServer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {

    /**
     * Registers a user on the server. A user without an id gets the next free one; an id or a
     * login already taken is an error.
     */
    public static void signUp(QBUser user, QBEntityCallback<QBUser> callback) {
        try {
            callback.onSuccess(QBServer.signUp(user), new Bundle());
        } catch (QBResponseException e) {
            callback.onError(e);
        }
    }

    /**
     * Answers the users that exist among the ids, each once and in the order of the ids, cut to
     * the requested page.
     */
    public static void getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder requestBuilder,
                                     QBEntityCallback<ArrayList<QBUser>> callback) {
        callback.onSuccess(QBServer.getUsers(ids, requestBuilder.getPage(), requestBuilder.getPerPage()), new Bundle());
    }
}
