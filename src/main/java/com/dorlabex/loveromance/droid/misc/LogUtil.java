/*
 * Thin wrappers over android.util.Log. They pass through the number of bytes Log reports as
 * written.
 */
package com.dorlabex.loveromance.droid.misc;

import android.util.Log;

public class LogUtil {

    public static int logVerbose(String tag, String string) {
        return Log.v(tag, string);
    }

    public static int logVerboseWithThrowable(String tag, String string, Throwable throwable) {
        return Log.v(tag, string, throwable);
    }

    public static int logWarningWithThrowable(String tag, String string, Throwable throwable) {
        return Log.w(tag, string, throwable);
    }
}
