/*
 * A preference screen inflated from R.xml.preference, with its lifecycle events forwarded to
 * TrackingManager. Two static helpers read its stored ringtone and vibrate settings from the
 * default SharedPreferences, so other code can check them without opening this screen.
 */
package com.dorlabex.loveromance.droid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorlabex.loveromance.droid.trackings.TrackingManager;

/**
 * 設定画面
 *
 */
public class SettingActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference);

        TrackingManager.getInstance().onCreate(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingManager.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackingManager.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingManager.getInstance().onStop(this);
    }

    public static Uri getRingtoneUri(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String ringtoneUriStr = shared.getString(context.getString(R.string.pref_key_ringtone), null);
        Uri ringtoneUri = null;
        // A missing key gives null and an empty string is treated the same, so both yield a null
        // Uri.
        if (!TextUtils.isEmpty(ringtoneUriStr)) {
            ringtoneUri = Uri.parse(ringtoneUriStr);
        }
        return ringtoneUri;
    }

    public static boolean isVibrateEnabled(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The default comes from a string resource parsed by Boolean.valueOf, which gives true
        // only for "true" in any case and false for anything else.
        return shared.getBoolean(context.getString(R.string.pref_key_vibrate), Boolean.valueOf(context
                .getString(R.string.pref_default_value_vibrate)));
    }

}
