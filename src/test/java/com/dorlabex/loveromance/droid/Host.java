package com.dorlabex.loveromance.droid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** The host's part in tests: waiting for background work, reading the log. */
public final class Host {

    /** How often the message was logged under the tag. */
    public static long count(String tag, String message) {
        // Counts exact matches only; a message with more text is not counted.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    /** Runs the main looper until the condition holds (background threads finishing their work). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s, before the timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling the main looper runs what the background threads posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets a background reply that has been sent reach the main thread. */
    public static void settle() throws InterruptedException {
        // A fixed 200 ms rather than a condition; a reply that takes longer is not waited for.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
