/*
 * Logs the "message" and "from" extras of each received broadcast to logcat and to standard
 * output; a missing extra prints as "null" through string concatenation.
 */
package com.evvozo.a8rent.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quickblox.sample.core.CoreApp;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String message = intent.getStringExtra("message");
        String from = intent.getStringExtra("from");
        Log.i(CoreApp.TAG, "Receiving message: " + message + ", from " + from);
        System.out.println("QUICKBL Message " + message +", from " + from);
    }
}
