/*
 * Shows each push message from the core listener service as a system notification that opens
 * SplashActivity, with its title taken from a string resource.
 */
package com.evvozo.a8rent.gcm;

import com.evvozo.a8rent.R;
import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.quickblox.sample.core.gcm.CoreGcmPushListenerService;
import com.quickblox.sample.core.utils.NotificationUtils;
import com.quickblox.sample.core.utils.ResourceUtils;

public class GcmPushListenerService extends CoreGcmPushListenerService {

    private static final int NOTIFICATION_ID = 1;

    @Override
    protected void showNotification(String message) {
        // Passes the constant id 1 for every message, along with the app's notification icon.
        NotificationUtils.showNotification(this, SplashActivity.class,
                ResourceUtils.getString(R.string.notification_title),
                message,
                R.mipmap.ic_notification,
                NOTIFICATION_ID);
    }
}
