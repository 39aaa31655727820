/*
 * Holds a static reference to the running Application so non-Context code can reach resources and
 * system services. getInstance returns null until onCreate runs. MultiDex is installed in
 * attachBaseContext, which runs before onCreate.
 */
package com.dorlabex.loveromance.droid.misc;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.Display;
import android.view.WindowManager;

public class MyApplication extends MultiDexApplication {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Display getDefaultDisplay() {
        WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
