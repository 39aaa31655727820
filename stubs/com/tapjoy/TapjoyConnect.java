/*
 * Stand-in for the Tapjoy ad SDK's connection (an ad service, not rebuilt): connecting always
 * succeeds, points are answered as 0 (no reward is ever granted), the offer wall and completed
 * actions are only reported to the log.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {

    private static TapjoyConnect instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;

    public static void enableLogging(boolean enable) {
        TapjoyLog.enableLogging(enable);
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<String, Object> flags) {
        // The context, secret key and flags are ignored here, while the Tapjoy SDK uses the app id
        // and secret key to connect to its server.
        instance = new TapjoyConnect();
        TapjoyLog.i("connected: " + appId);
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void getTapPoints(final TapjoyNotifier notifier) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The currency name is fixed, and getUpdatePointsFailed is never called here,
                // unlike the SDK, which can report a failed request.
                notifier.getUpdatePoints("points", 0);
            }
        });
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public void actionComplete(String actionId) {
        TapjoyLog.i("action complete: " + actionId);
    }

    public void showOffers() {
        TapjoyLog.i("offer wall shown to " + userId);
    }
}
