/*
 * Stand-in for QuickBlox sample-core's CoreGcmPushListenerService, which can't be had here.
 * A push is delivered by starting the service with an Intent carrying the String extras
 * "message" and "from" (Context.startService). For each one it calls showNotification(message),
 * sends the local broadcast "new-push-event" with the "message" extra, and sends a broadcast
 * with the action getPackageName(), limited to this package, with the "message" and "from"
 * extras. onCreate gives ResourceUtils the application context.
 */
package com.quickblox.sample.core.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quickblox.sample.core.utils.ResourceUtils;

public abstract class CoreGcmPushListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ResourceUtils.init(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent.getStringExtra("message");
        String from = intent.getStringExtra("from");

        showNotification(message);

        Intent pushEvent = new Intent("new-push-event");
        pushEvent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushEvent);

        Intent broadcast = new Intent(getPackageName());
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("message", message);
        broadcast.putExtra("from", from);
        sendBroadcast(broadcast);

        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void showNotification(String message);
}
