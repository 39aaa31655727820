/*
 * Stand-in for Firebase's instance id (served only from Google's own repository): getToken() is the
 * push token, made once on this device and kept; a new token is announced to the app's
 * FirebaseInstanceIdService, as the SDK does.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    public static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // The token is made here, never null, unlike Firebase, whose getToken() can give null
        // until one exists.
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            context.startService(new Intent(TOKEN_EVENT).setPackage(context.getPackageName()));
        }
        return token;
    }
}
