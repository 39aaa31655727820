/*
 * Stand-in for the support library's MultiDex: the platform's ART runtime loads every dex file of
 * the app itself, so there is nothing left to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
