/*
 * Keeps one shared list of chat dialogs. setDialogs replaces its contents with the loaded ones,
 * and getDialogs hands out the live list, so a caller holding it sees later replacements and
 * clears.
 */
package com.evvozo.a8rent.utils.qb;

import com.quickblox.chat.model.QBChatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the dialogs last loaded for the conversations list.
 */
public class QbDialogHolder {

    private static QbDialogHolder instance;

    /**
     * Final, so the same list object is kept for the life of the process and is only emptied and
     * refilled.
     */
    private final List<QBChatDialog> dialogs = new ArrayList<>();

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) {
            instance = new QbDialogHolder();
        }
        return instance;
    }

    public void setDialogs(List<QBChatDialog> loaded) {
        dialogs.clear();
        dialogs.addAll(loaded);
    }

    public List<QBChatDialog> getDialogs() {
        return dialogs;
    }

    public void clear() {
        dialogs.clear();
    }
}
