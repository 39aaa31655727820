/*
 * Stand-in for the Tapjoy SDK's event: send() always prepares content, reported later on the main
 * thread as the SDK does; showing it is reported to the log and to the callback.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJEvent {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJEventCallback callback;
    private boolean autoPresent;

    public TJEvent(Context context, String name, String value, TJEventCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    public void enableAutoPresent(boolean autoPresent) {
        this.autoPresent = autoPresent;
    }

    /**
     * Content is always reported available, unlike Tapjoy, whose send() reports what its server
     * answers.
     */
    public void send() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                callback.sendEventCompleted(TJEvent.this, true);
                if (autoPresent) {
                    showContent();
                }
            }
        });
    }

    public void showContent() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                TapjoyLog.i("content shown: " + name);
                callback.contentDidShow(TJEvent.this);
                callback.contentDidDisappear(TJEvent.this);
            }
        });
    }
}
