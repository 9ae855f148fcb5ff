/*
 * Stand-in for QuickBlox sample-core's SharedPrefsHelper, which can't be had here.
 * It holds the chat user that ChatHelper signed in. getInstance() takes no context, so the user
 * is kept in memory for the life of the process, like the chat stand-in's store.
 */
package com.quickblox.sample.core.utils;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;

    private String qbUserId;

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    public void saveQbUser(String userId) {
        qbUserId = userId;
    }

    public String getQbUser() {
        return qbUserId;
    }

    public void removeQbUser() {
        qbUserId = null;
    }
}
