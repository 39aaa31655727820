/*
 * Stand-in for the support library's MultiDexApplication (not served from Maven Central): an
 * Application that installs MultiDex, which the platform does itself since Android 5.
 */
package android.support.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
