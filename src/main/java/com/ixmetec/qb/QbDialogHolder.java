/*
 * Keeps one process-wide map of dialogs by id: ChatActivity.startForResult adds the dialog, and
 * ChatActivity.onCreate looks it up by the id from the intent.
 */
package com.ixmetec.qb;

import com.quickblox.chat.model.QBDialog;

import java.util.HashMap;
import java.util.Map;

/** The dialogs the chat has opened, by id. */
public class QbDialogHolder {
    private static QbDialogHolder instance;
    private final Map<Integer, QBDialog> dialogs = new HashMap<Integer, QBDialog>();

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) {
            instance = new QbDialogHolder();
        }
        return instance;
    }

    public void addDialog(QBDialog dialog) {
        // A dialog whose id is already held replaces the earlier one.
        dialogs.put(dialog.getId(), dialog);
    }

    public QBDialog getDialog(Integer id) {
        return dialogs.get(id);
    }

    public void clear() {
        dialogs.clear();
    }
}
