/*
 * Stand-in for QuickBlox sample-core's ResourceUtils, which can't be had here.
 * The app has no Application class of this library, so the context comes from init(), which
 * CoreGcmPushListenerService calls in its onCreate.
 */
package com.quickblox.sample.core.utils;

import android.content.Context;

public class ResourceUtils {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getString(int stringId) {
        return context.getString(stringId);
    }
}
