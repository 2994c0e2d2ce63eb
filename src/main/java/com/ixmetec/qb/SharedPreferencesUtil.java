package com.ixmetec.qb;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.users.model.QBUser;

/**
 * The guest's chat user, as MainActivity saves it at sign-in in the "prefs" preferences:
 * idqblox_huesped (its id), password_huesped and nombre_huesped. MainActivity writes "" + value,
 * so "null" or "" means the guest has no chat user.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The chat user id, or 0 when idqblox_huesped is not a positive integer. */
    private static int getQbUserId() {
        try {
            return Math.max(0, Integer.parseInt(getPrefs().getString("idqblox_huesped", "")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean hasQbUser() {
        return getQbUserId() > 0;
    }

    /** The guest's chat user, or null when there is none. */
    public static QBUser getQbUser() {
        if (!hasQbUser()) {
            return null;
        }
        SharedPreferences prefs = getPrefs();
        QBUser user = new QBUser();
        user.setId(getQbUserId());
        user.setPassword(prefs.getString("password_huesped", ""));
        user.setFullName(prefs.getString("nombre_huesped", ""));
        return user;
    }

    public static void removeQbUser() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("idqblox_huesped");
        editor.remove("password_huesped");
        editor.commit();
    }
}
