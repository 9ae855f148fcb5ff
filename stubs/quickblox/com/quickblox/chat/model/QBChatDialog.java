/*
 * Part of the stand-in for QuickBlox chat, which can't be had here.
 * A private dialog between two user ids and its messages, oldest first.
 */
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.List;

public class QBChatDialog {

    private final String firstUserId;
    private final String secondUserId;
    private final List<QBChatMessage> messages = new ArrayList<>();

    public QBChatDialog(String firstUserId, String secondUserId) {
        this.firstUserId = firstUserId;
        this.secondUserId = secondUserId;
    }

    public boolean hasOccupant(String userId) {
        return firstUserId.equals(userId) || secondUserId.equals(userId);
    }

    public String getRecipientId(String userId) {
        return firstUserId.equals(userId) ? secondUserId : firstUserId;
    }

    public List<QBChatMessage> getMessages() {
        return messages;
    }

    public QBChatMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
