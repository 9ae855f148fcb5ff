package com.evvozo.a8rent.utils.qb.callback;

import com.quickblox.messages.services.QBPushManager;

/**
 * A push subscription listener that does nothing; callers override what they need.
 */
public class QBPushSubscribeListenerImpl implements QBPushManager.QBSubscribeListener {

    @Override
    public void onSubscriptionDeleted(boolean success) {
    }
}
