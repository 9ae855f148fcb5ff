/*
 * Part of the stand-in for QuickBlox chat, which can't be had here.
 * One text message of a dialog.
 */
package com.quickblox.chat.model;

public class QBChatMessage {

    private final String senderId;
    private final String body;

    public QBChatMessage(String senderId, String body) {
        this.senderId = senderId;
        this.body = body;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getBody() {
        return body;
    }
}
