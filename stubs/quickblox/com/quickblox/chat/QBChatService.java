/*
 * Stand-in for QuickBlox's chat service, which can't be had here.
 * One process-wide in-memory store of private dialogs between user ids and their messages,
 * and the user signed in to it.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;
import java.util.List;

public class QBChatService {

    private static QBChatService instance;

    private final List<QBChatDialog> dialogs = new ArrayList<>();
    private String user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public synchronized void login(String userId) {
        user = userId;
    }

    public synchronized void logout() {
        user = null;
    }

    /**
     * The signed-in user's private dialog with the other user, created when there is none yet.
     */
    public synchronized QBChatDialog getPrivateDialog(String otherUserId) {
        for (QBChatDialog dialog : dialogs) {
            if (dialog.hasOccupant(user) && dialog.getRecipientId(user).equals(otherUserId)) {
                return dialog;
            }
        }
        QBChatDialog dialog = new QBChatDialog(user, otherUserId);
        dialogs.add(dialog);
        return dialog;
    }

    /**
     * The signed-in user's dialogs that have messages, the one with the latest message first.
     */
    public synchronized List<QBChatDialog> getDialogs() {
        List<QBChatDialog> result = new ArrayList<>();
        for (QBChatDialog dialog : dialogs) {
            if (dialog.hasOccupant(user) && dialog.getLastMessage() != null) {
                result.add(0, dialog);
            }
        }
        return result;
    }

    public synchronized List<QBChatMessage> getMessages(QBChatDialog dialog) {
        return new ArrayList<>(dialog.getMessages());
    }

    public synchronized void sendMessage(QBChatDialog dialog, String body) {
        dialog.getMessages().add(new QBChatMessage(user, body));
        dialogs.remove(dialog);
        dialogs.add(dialog);
    }
}
