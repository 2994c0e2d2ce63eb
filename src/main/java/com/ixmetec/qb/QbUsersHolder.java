package com.ixmetec.qb;

import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat users met so far, by id, to show who wrote each message. */
public class QbUsersHolder {
    private static QbUsersHolder instance;
    private final Map<Integer, QBUser> users = new HashMap<Integer, QBUser>();

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) {
            instance = new QbUsersHolder();
        }
        return instance;
    }

    public void putUsers(List<QBUser> list) {
        for (QBUser user : list) {
            users.put(user.getId(), user);
        }
    }

    public QBUser getUserById(Integer id) {
        return users.get(id);
    }
}
