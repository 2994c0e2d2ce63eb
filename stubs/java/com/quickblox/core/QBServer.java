// Part of the QuickBlox SDK stand-in (the SDK and its server can't be had here): the chat server,
// kept in memory for the life of the process. It starts with no users.
package com.quickblox.core;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Unlike the QuickBlox service, which keeps users, dialogs and messages on its own servers and
 * gives each new user an id itself, this class keeps them in static maps of the running process,
 * so they are gone when it ends, and signUp uses the caller's id when one is set. Its single
 * signedIn field is the one session for the whole process, so each signIn replaces whichever user
 * was signed in before, whereas the service keeps a separate session for each client.
 */
public class QBServer {
    private static final Map<Integer, QBUser> users = new LinkedHashMap<Integer, QBUser>();
    private static final Map<Integer, QBDialog> dialogs = new LinkedHashMap<Integer, QBDialog>();
    private static final Map<Integer, List<QBChatMessage>> messages = new HashMap<Integer, List<QBChatMessage>>();
    private static int lastUserId;
    private static int lastDialogId;
    private static QBUser signedIn;

    /** Forgets every user, dialog and message and ends the session. */
    public static synchronized void reset() {
        users.clear();
        dialogs.clear();
        messages.clear();
        lastUserId = 0;
        lastDialogId = 0;
        signedIn = null;
    }

    public static synchronized QBUser signUp(QBUser user) throws QBResponseException {
        if (user.getId() != null && users.containsKey(user.getId())) {
            throw new QBResponseException("User id " + user.getId() + " is already taken");
        }
        if (user.getLogin() != null) {
            for (QBUser u : users.values()) {
                if (user.getLogin().equals(u.getLogin())) {
                    throw new QBResponseException("Login " + user.getLogin() + " is already taken");
                }
            }
        }
        QBUser stored = new QBUser();
        stored.setId(user.getId() != null ? user.getId() : lastUserId + 1);
        stored.setLogin(user.getLogin());
        stored.setPassword(user.getPassword());
        stored.setFullName(user.getFullName());
        users.put(stored.getId(), stored);
        lastUserId = Math.max(lastUserId, stored.getId());
        return withoutPassword(stored);
    }

    /** Opens the session of the user with that id (or, without an id, that login) and password. */
    public static synchronized QBUser signIn(QBUser user) throws QBResponseException {
        QBUser found = null;
        if (user.getId() != null) {
            found = users.get(user.getId());
        } else if (user.getLogin() != null) {
            for (QBUser u : users.values()) {
                if (user.getLogin().equals(u.getLogin())) {
                    found = u;
                }
            }
        }
        if (found == null || found.getPassword() == null || !found.getPassword().equals(user.getPassword())) {
            throw new QBResponseException("Unauthorized");
        }
        signedIn = found;
        return withoutPassword(found);
    }

    public static synchronized void signOut() throws QBResponseException {
        if (signedIn == null) {
            throw new QBResponseException("No session to close");
        }
        signedIn = null;
    }

    /** The signed-in user, or null. */
    public static synchronized QBUser getSignedInUser() {
        return signedIn == null ? null : withoutPassword(signedIn);
    }

    public static synchronized ArrayList<QBUser> getUsers(Collection<Integer> ids, int page, int perPage) {
        ArrayList<QBUser> found = new ArrayList<QBUser>();
        for (Integer id : new LinkedHashSet<Integer>(ids)) {
            if (users.containsKey(id)) {
                found.add(withoutPassword(users.get(id)));
            }
        }
        int from = Math.min(found.size(), Math.max(0, (page - 1) * perPage));
        int to = Math.min(found.size(), from + perPage);
        return new ArrayList<QBUser>(found.subList(from, to));
    }

    /** Creates the dialog with the next id. Every occupant must be a user; the creator joins it. */
    public static synchronized QBDialog createDialog(QBDialog dialog) throws QBResponseException {
        checkSignedIn();
        List<Integer> occupants = new ArrayList<Integer>(new LinkedHashSet<Integer>(dialog.getOccupants()));
        for (Integer id : occupants) {
            if (!users.containsKey(id)) {
                throw new QBResponseException("Occupant " + id + " is not a user");
            }
        }
        if (!occupants.contains(signedIn.getId())) {
            occupants.add(signedIn.getId());
        }
        QBDialog created = new QBDialog();
        created.setId(++lastDialogId);
        created.setName(dialog.getName());
        created.setType(dialog.getType());
        created.setOccupantsIds(occupants);
        dialogs.put(created.getId(), created);
        messages.put(created.getId(), new ArrayList<QBChatMessage>());
        return copy(created);
    }

    /** The dialogs of the signed-in user, in the order created, from skip on. */
    public static synchronized ArrayList<QBDialog> getDialogs(int skip) throws QBResponseException {
        checkSignedIn();
        ArrayList<QBDialog> found = new ArrayList<QBDialog>();
        for (QBDialog d : dialogs.values()) {
            if (d.getOccupants().contains(signedIn.getId())) {
                found.add(copy(d));
            }
        }
        return new ArrayList<QBDialog>(found.subList(Math.min(found.size(), Math.max(0, skip)), found.size()));
    }

    /** Adds a message from the signed-in user, who must be an occupant of the dialog. */
    public static synchronized QBChatMessage sendMessage(Integer dialogId, String body) throws QBResponseException {
        checkOccupant(dialogId);
        QBChatMessage message = new QBChatMessage();
        message.setDialogId(dialogId);
        message.setSenderId(signedIn.getId());
        message.setBody(body);
        message.setDateSent(System.currentTimeMillis());
        messages.get(dialogId).add(message);
        return message;
    }

    /** The messages of the dialog, oldest first, from skip on. */
    public static synchronized ArrayList<QBChatMessage> getMessages(Integer dialogId, int skip) throws QBResponseException {
        checkOccupant(dialogId);
        List<QBChatMessage> all = messages.get(dialogId);
        return new ArrayList<QBChatMessage>(all.subList(Math.min(all.size(), Math.max(0, skip)), all.size()));
    }

    private static void checkSignedIn() throws QBResponseException {
        if (signedIn == null) {
            throw new QBResponseException("Not signed in");
        }
    }

    private static void checkOccupant(Integer dialogId) throws QBResponseException {
        checkSignedIn();
        QBDialog dialog = dialogs.get(dialogId);
        if (dialog == null) {
            throw new QBResponseException("No dialog " + dialogId);
        }
        if (!dialog.getOccupants().contains(signedIn.getId())) {
            throw new QBResponseException("Not an occupant of dialog " + dialogId);
        }
    }

    private static QBUser withoutPassword(QBUser user) {
        QBUser copy = new QBUser();
        copy.setId(user.getId());
        copy.setLogin(user.getLogin());
        copy.setFullName(user.getFullName());
        return copy;
    }

    private static QBDialog copy(QBDialog dialog) {
        QBDialog copy = new QBDialog();
        copy.setId(dialog.getId());
        copy.setName(dialog.getName());
        copy.setType(dialog.getType());
        copy.setOccupantsIds(dialog.getOccupants());
        return copy;
    }
}
