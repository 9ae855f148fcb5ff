/*
 * Stand-in for QuickBlox's QBPushManager, which can't be had here.
 * Keeps whether this device is subscribed to pushes and the listeners told when the
 * subscription is deleted (SubscribeService.unSubscribeFromPushes).
 */
package com.quickblox.messages.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPushManager {

    public interface QBSubscribeListener {
        void onSubscriptionDeleted(boolean success);
    }

    private static QBPushManager instance;

    private final List<QBSubscribeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean subscribed;

    public static synchronized QBPushManager getInstance() {
        if (instance == null) {
            instance = new QBPushManager();
        }
        return instance;
    }

    public boolean isSubscribedToPushes() {
        return subscribed;
    }

    public void addListener(QBSubscribeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(QBSubscribeListener listener) {
        listeners.remove(listener);
    }

    void deleteSubscription() {
        subscribed = false;
        for (QBSubscribeListener listener : listeners) {
            listener.onSubscriptionDeleted(true);
        }
    }
}
