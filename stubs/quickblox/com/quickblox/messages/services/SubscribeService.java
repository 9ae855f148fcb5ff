/*
 * Stand-in for QuickBlox's SubscribeService, which can't be had here.
 * Unsubscribing deletes the subscription kept by QBPushManager and tells its listeners.
 */
package com.quickblox.messages.services;

import android.content.Context;

public class SubscribeService {

    public static void unSubscribeFromPushes(Context context) {
        QBPushManager.getInstance().deleteSubscription();
    }
}
