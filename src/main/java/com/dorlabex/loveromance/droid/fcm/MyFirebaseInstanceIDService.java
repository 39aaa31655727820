/*
 * When the messaging library reports a refreshed instance token, the token is passed to
 * DeviceRegistrar.register for upload; a null token is skipped.
 */
package com.dorlabex.loveromance.droid.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getName();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // register later calls regId.equals, so a null token must not reach it.
        if (refreshedToken != null) {
            DeviceRegistrar.register(refreshedToken);
        }
    }
}
