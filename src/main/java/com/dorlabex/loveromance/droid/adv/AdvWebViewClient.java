/*
 * Handles navigation in the ad WebView: http and https URLs go to AppUtils.openUrl with the
 * activity and are kept out of the WebView, while every other URL gets the default WebViewClient
 * handling.
 */
package com.dorlabex.loveromance.droid.adv;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;

public class AdvWebViewClient extends WebViewClient {

    private Activity activity;
    private static final String TAG = AdvWebViewClient.class.getSimpleName();

    public AdvWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.logVerbose(TAG, "shouldOverrideUrlLoading: " + url);

        boolean result;

        // http: and https: only -> open browser
        if (url.startsWith("http://") || url.startsWith("https://")) {
            LogUtil.logVerbose(TAG, "http or https -> open browser.");
            AppUtils.openUrl(activity, url);
            // Returning true tells the WebView the load is handled, so it does not load the page
            // itself.
            result = true;

        } else {
            // default
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }
}
