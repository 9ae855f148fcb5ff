/*
 * Stand-in for QuickBlox sample-core's CoreApp, which can't be had here.
 * The app only reads its log tag.
 */
package com.quickblox.sample.core;

public class CoreApp {

    public static final String TAG = "CoreApp";
}
