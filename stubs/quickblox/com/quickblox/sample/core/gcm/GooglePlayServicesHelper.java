/*
 * Stand-in for QuickBlox sample-core's GooglePlayServicesHelper, which can't be had here.
 * The app only constructs it; push messages reach CoreGcmPushListenerService directly, so
 * there is no Play Services check or registration to do.
 */
package com.quickblox.sample.core.gcm;

public class GooglePlayServicesHelper {
}
