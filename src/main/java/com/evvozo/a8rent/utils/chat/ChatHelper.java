/*
 * Wraps the QBChatService singleton behind one lazily created ChatHelper. login signs in with an
 * id and stores that id through SharedPrefsHelper, and getCurrentUser reads it back from there.
 * The dialog, message and logout calls pass straight through to the service.
 */
package com.evvozo.a8rent.utils.chat;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.sample.core.utils.SharedPrefsHelper;

import java.util.List;

/**
 * Signs the user into chat and reaches the user's private dialogs and their messages.
 */
public class ChatHelper {

    private static ChatHelper instance;

    private final QBChatService qbChatService = QBChatService.getInstance();

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public void login(String qbid) {
        qbChatService.login(qbid);
        // The id is saved only after the login call returns, so a login that throws leaves the
        // stored user unchanged.
        SharedPrefsHelper.getInstance().saveQbUser(qbid);
    }

    public String getCurrentUser() {
        return SharedPrefsHelper.getInstance().getQbUser();
    }

    public void destroy() {
        // Only logs out; the stored id stays, so getCurrentUser still returns it afterwards.
        qbChatService.logout();
    }

    public QBChatDialog getDialogWith(String userId) {
        return qbChatService.getPrivateDialog(userId);
    }

    public List<QBChatDialog> getDialogs() {
        return qbChatService.getDialogs();
    }

    public List<QBChatMessage> loadMessages(QBChatDialog dialog) {
        return qbChatService.getMessages(dialog);
    }

    public void sendMessage(QBChatDialog dialog, String text) {
        qbChatService.sendMessage(dialog, text);
    }
}
