/*
 * Static helpers shared across the app: WebView loading from any thread, URL decoding, hex
 * digests, lenient number parsing, random ints, launching intents and reading string resources.
 * Methods that need a Context take it from the application singleton, so they work only after that
 * singleton's onCreate has run.
 */
package com.dorlabex.loveromance.droid.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.dorlabex.loveromance.droid.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class AppUtils {

    private static final String tag = AppUtils.class.getName();

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.######");
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Posts the load to the UI thread, because the WebView must be touched there. A null activity
     * or a null WebView makes the call do nothing.
     */
    public static void loadUrlOnUiThread(final MainActivity activity, final String url) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (activity.getWebView() != null) {
                        activity.getWebView().loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * If UTF-8 were unsupported, the input would be returned undecoded. A '+' decodes to a space,
     * so "a+b%21" becomes "a b!".
     */
    public static String urlDecode(String str) {
        try {
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.v(tag, "", e);
        }
        return str;
    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Uses the "SHA" digest. The string is encoded with the platform default charset, and the
     * result is uppercase hex with two characters per digest byte.
     */
    public static String sha1(String str) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA");
            Log.v(tag, sha1.getAlgorithm());
            sha1.update(str.getBytes());
            return toHexString(sha1.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Maps a signed byte to 0..255, so -1 becomes 255 and prints as "FF".
            int i = (b < 0 ? b + 256 : b);
            String hex = Integer.toHexString(i).toUpperCase(Locale.US);
            // Pads single digits, so the byte 10 gives "A" and is appended as "0A".
            sb.append(hex.length() == 1 ? "0" + hex : hex);
        }
        return sb.toString();
    }

    /**
     * Returns a value in 0..val-1. The bound must be positive, or nextInt throws.
     */
    public static int nextRandom(int val) {
        return random.nextInt(val);
    }

    /**
     * Parsing is done as a long and then narrowed, so out-of-range input wraps: "4294967297" gives
     * 1.
     */
    public static int parseIntOrDefault(String str, int defValue) {
        return (int) parseLongOrDefault(str, defValue);
    }

    /**
     * Null or "" returns the default silently. Unparsable text logs an error and also returns the
     * default.
     */
    public static long parseLongOrDefault(String str, long defValue) {
        if (str != null && !str.equals("")) {
            try {
                defValue = Long.parseLong(str);
            } catch (Exception e) {
                Log.e(tag, "", e);
            }
        }
        return defValue;
    }

    public static float parseFloatOrDefault(String str, float defValue) {
        return (float) parseDoubleOrDefault(str, defValue);
    }

    public static double parseDoubleOrDefault(String str, double defValue) {
        if (str != null && !str.equals("")) {
            try {
                defValue = Double.parseDouble(str);
            } catch (Exception e) {
                Log.e(tag, "", e);
            }
        }
        return defValue;
    }

    public static void openUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Looks only at launcher activities, so a package installed without a launcher entry reports
     * false.
     */
    public static boolean isAppInstalled(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = MyApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo lri : list) {
            if (lri.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void openActivityByClassName(Activity activity, String packageName, String activityClassName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityClassName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Splits at the first occurrence of sep. ("a=b=c", "=") gives "b=c". A null str or a missing
     * sep gives null.
     */
    public static String substringAfter(String str, String sep) {
        String result = null;
        if (str != null) {
            int p = str.indexOf(sep);
            if (p >= 0) {
                result = str.substring(p + sep.length());
            }
        }

        return result;
    }

    public static String getStringResource(int resId) {
        return MyApplication.getInstance().getResources().getString(resId);
    }

    public static String getLocalizedString(int resId) {
        return getStringResource(resId);
    }

}
