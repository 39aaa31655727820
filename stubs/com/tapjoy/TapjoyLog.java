/*
 * Stand-in for the Tapjoy SDK's log switch. The Tapjoy stand-ins report what they do through it,
 * under the tag "Tapjoy".
 */
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {

    private static boolean enabled;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    static void i(String message) {
        if (enabled) {
            Log.i("Tapjoy", message);
        }
    }
}
