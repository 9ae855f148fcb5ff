/*
 * Stand-in for QuickBlox's QBUsers, which can't be had here.
 * signOut() ends the chat session of the signed-in user in the in-memory chat store
 * (QBChatService); performAsync runs it at once and then calls the callback, if one is given.
 */
package com.quickblox.users;

import com.quickblox.chat.QBChatService;

public class QBUsers {

    public interface Callback<T> {
        void onSuccess(T result);
    }

    public interface Performer<T> {
        void performAsync(Callback<T> callback);
    }

    public static Performer<Void> signOut() {
        return new Performer<Void>() {
            @Override
            public void performAsync(Callback<Void> callback) {
                QBChatService.getInstance().logout();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
    }
}
