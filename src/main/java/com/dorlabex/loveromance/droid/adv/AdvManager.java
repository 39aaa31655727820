/*
 * Finds an ad WebView inside the activity's header view by its tag and registers this object with
 * the page's JavaScript as "advManager", so the page can report impressions and clicks for each ad
 * ID. The lifecycle and load methods do nothing unless setup found that view. Resume and pause are
 * forwarded to the WebView and to the page's resetInterval and stopInterval functions. reloadAdv
 * loads the ad page from the base URL, and unloadAdv blanks the view. Counters live in AdvStorage
 * objects, one per parsed ID, held in an in-memory cache.
 */
package com.dorlabex.loveromance.droid.adv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.LongSparseArray;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;

public class AdvManager {

    private static final String TAG = AdvManager.class.getSimpleName();

    private WebView advWebView;

    private LongSparseArray<AdvStorage> cache = new LongSparseArray<>();

    @SuppressLint("SetJavaScriptEnabled")
    public void setup(Activity activity) {
        // Clearing the view first means a repeated setup on a layout without the tagged view
        // leaves the manager disabled instead of holding the earlier view.
        advWebView = null;
        // the advWebView element is looked up inside the header element
        View header = activity.findViewById(R.id.header);
        if (header != null) {
            View advView = header.findViewWithTag("advWebView");
            if (advView != null) {
                advWebView = (WebView) advView;
                advWebView.getSettings().setJavaScriptEnabled(true);
                advWebView.getSettings().setSupportZoom(false);
                advWebView.getSettings().setBuiltInZoomControls(false);
                advWebView.setVerticalScrollbarOverlay(true);
                // Page script reaches incrementImps and incrementClicks under the name
                // "advManager", so the page must use this exact name.
                advWebView.addJavascriptInterface(this, "advManager");
                advWebView.setWebViewClient(new AdvWebViewClient(activity));
                LogUtil.logVerbose(TAG, "setup OK.");
            }
        }
    }

    private boolean isEnabled() {
        return advWebView != null;
    }

    public void onResume() {
        if (isEnabled()) {
            advWebView.onResume();
            // The page timer is restarted after the WebView resumes. onPause stops it before the
            // WebView pauses, so the two methods mirror each other.
            advWebView.loadUrl("javascript:resetInterval()");
            LogUtil.logVerbose(TAG, "resumed.");
        }
    }

    public void onPause() {
        if (isEnabled()) {
            advWebView.loadUrl("javascript:stopInterval()");
            advWebView.onPause();
            LogUtil.logVerbose(TAG, "paused.");
        }
    }

    public void reloadAdv() {
        if (isEnabled()) {
            LogUtil.logVerbose(TAG, "reloadAdv");
            String url = MainActivity.BASE_URL + "r?_r=advs";
            advWebView.loadUrl(url);
        }
    }

    public void unloadAdv() {
        if (isEnabled()) {
            LogUtil.logVerbose(TAG, "unloadAdv");
            advWebView.loadUrl("about:blank");
        }
    }

    private AdvStorage getStorageFromCache(String advIdStr) {
        // Cache entries are created lazily and kept for the life of this manager; each AdvStorage
        // reloads its saved counts from preferences on every increment, so the cache does not hold
        // the only copy.
        long advId = AppUtils.parseLongOrDefault(advIdStr, 0L);
        AdvStorage storage = cache.get(advId);
        if (storage == null) {
            storage = new AdvStorage(advId);
            cache.put(advId, storage);
        }
        return storage;
    }

    /**
     * Called from page script through the JavaScript bridge, not from app code; AdvStorage takes
     * its own lock around the counter update.
     */
    @JavascriptInterface
    public void incrementImps(String advIdStr) {
        LogUtil.logVerbose(TAG, "incrementImps " + advIdStr);
        AdvStorage storage = getStorageFromCache(advIdStr);
        storage.incrementImps();
    }

    @JavascriptInterface
    public void incrementClicks(String advIdStr) {
        LogUtil.logVerbose(TAG, "incrementClicks " + advIdStr);
        AdvStorage storage = getStorageFromCache(advIdStr);
        storage.incrementClicks();
    }

}
