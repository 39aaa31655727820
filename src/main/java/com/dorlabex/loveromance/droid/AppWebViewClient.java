/*
 * Routes every navigation in the app's WebView and reacts to its page lifecycle.
 * shouldOverrideUrlLoading passes each URL to handleUrl, which asks NavigationHandler first, then
 * checks a chain of marker substrings, then TrackingManager, and finally the default WebViewClient
 * behaviour; the first match wins. Matched URLs are handled natively or answered by loading a
 * redirect URL built on baseUrl. currentUrl is written only in onPageFinished and read back in
 * shouldOverrideUrlLoading to decide whether to play the tap sound. Page start, finish and error
 * events are forwarded to MainActivity, the JavaScript interface, TrackingManager and the
 * mini-game state.
 */
package com.dorlabex.loveromance.droid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.minigame.MiniGameManager;
import com.dorlabex.loveromance.droid.navigation.NavigationHandler;
import com.dorlabex.loveromance.droid.trackings.TrackingManager;

public class AppWebViewClient extends WebViewClient {

    private final String logTag = this.toString();
    private final MainActivity activity;
    private final JavaScriptInterface jsInterface;
    private final NavigationHandler urlHandler;

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
        jsInterface = new JavaScriptInterface(activity);
        urlHandler = new NavigationHandler(activity);
    }

    private void hideOverlay() {
        activity.dismissOverlay(false);
    }

    private void onPageDone() {
        activity.onPageLoaded();
    }

    private WebView getWebView() {
        return activity.getWebView();
    }

    /**
     * Null until the first page finishes, so before then the root-to-base exception below never
     * applies and the sound plays.
     */
    private String currentUrl;
    private static final String baseUrl = MainActivity.BASE_URL;
    private static final String rootUrl = MainActivity.ROOT_URL;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        LogUtil.logVerbose(logTag, "shouldOverrideUrlLoading: " + currentUrl + " -> " + url);

        boolean handled = handleUrl(view, url);
        if (!handled) {
            // The decide sound plays for every link left to the WebView, except the move from
            // rootUrl to baseUrl; rootUrl.equals(null) is false, so a null currentUrl never
            // suppresses it.
            if (!(rootUrl.equals(currentUrl) && (baseUrl.equals(url)))) {
                activity.getSoundPlayer().playSEDecide();
            }
        }

        return handled;
    }

    /**
     * The substring checks run in order and match anywhere in the URL, query included, so a URL
     * holding both "RINGO" and "OPEN_URL?" goes to the mini game.
     */
    public boolean handleUrl(WebView view, String url) {

        LogUtil.logVerbose(logTag, "shouldOverrideUrlLoadingInternal: " + url);

        boolean handled;

        if (urlHandler.shouldOverrideUrl(view, url)) {
            handled = true;
        } else if (url.indexOf("RINGO") >= 0) {
            // With no saved state a fresh game starts; with saved state but no upload URL it is
            // cleared and a fresh game starts; otherwise the pending upload URL is loaded and a
            // toast shown.
            MiniGameManager miniGameManager = MiniGameManager.load(activity);
            if (miniGameManager == null) {
                activity.startMiniGame();
                handled = true;
            } else {
                String gameUrl = miniGameManager.getUploadUrl();
                if (gameUrl == null) {
                    MiniGameManager.clear(activity);
                    activity.startMiniGame();
                    handled = true;
                } else {
                    String localizedString = AppUtils.getLocalizedString(R.string.minigame_uploading);
                    Toast.makeText(activity, localizedString, Toast.LENGTH_SHORT).show();
                    getWebView().loadUrl(gameUrl);
                    handled = true;
                }
            }
        } else {
            // A null result means the marker is absent; the text after "OPEN_URL?" is URL-decoded
            // and opened outside the WebView.
            String openUrlParam = AppUtils.substringAfter(url, "OPEN_URL?");
            if (openUrlParam != null) {
                String openUrl = AppUtils.urlDecode(openUrlParam);
                AppUtils.openUrl(activity, openUrl);
                handled = true;
            } else if (url.indexOf("_r=whatsapp_versionup") >= 0) {
                String oldTo = "whatsapp_top";
                String newTo = "whatsapp_invoke";
                // The installed check picks the redirect target, e.g. with the package present
                // newUrl is baseUrl + "r?_r=whatsapp_invoke", otherwise baseUrl +
                // "r?_r=whatsapp_top".
                String to = AppUtils.isAppInstalled("com.whatsapp") ? newTo : oldTo;
                String newUrl = baseUrl + "r?_r=" + to;
                getWebView().loadUrl(newUrl);
                handled = true;
            } else if (url.indexOf("LINE_PROC") >= 0) {
                String oldTo = "line_top";
                String newTo = "line_invoke";
                // Same rule as the branch above with a different package and targets:
                // "line_invoke" when installed, "line_top" when not.
                String to = AppUtils.isAppInstalled("jp.naver.line.android") ? newTo : oldTo;
                String newUrl = baseUrl + "r?_r=" + to;

                getWebView().loadUrl(newUrl);
                handled = true;
            } else if (url.indexOf("LINE://") >= 0) {

                // Without LINE installed there is nothing to open, and the link is still taken.
                try {
                    AppUtils.openActivityByClassName(activity, "jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity");
                } catch (ActivityNotFoundException e) {
                    LogUtil.logVerboseWithThrowable(logTag, "", e);
                }
                handled = true;
            } else if (url.indexOf("GOTOTOP") >= 0) {
                getWebView().loadUrl(baseUrl);
                handled = true;

            } else if (url.startsWith("mailto:")) {
                Uri mailUri = Uri.parse(url);
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
                // Without a mail app there is nothing to open, and the link is still taken.
                try {
                    activity.startActivity(mailIntent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.logVerboseWithThrowable(logTag, "", e);
                }
                handled = true;
            } else {
                // Last resort: TrackingManager may claim the URL; otherwise the base class's
                // answer lets the WebView load it.
                if (TrackingManager.getInstance().shouldOverrideUrlLoading(activity, view, url)) {
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.logVerbose(logTag, "onPageStarted:" + url);

        // The overlay is dismissed at the start of every page load, including ones that later
        // fail.
        hideOverlay();

        // A "MOVIE=ON" marker pauses the activity's own playback before the movie starts.
        if (url.indexOf("MOVIE=ON") >= 0) {
            activity.pauseForMovie();
            activity.startMovie();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.logVerbose(logTag, "onPageFinished:" + url);

        // Set before the notifications below so any code they trigger sees the finished page as
        // current.
        currentUrl = url;

        onPageDone();

        jsInterface.onPageFinished(url);
        TrackingManager.getInstance().onPageFinished(view, url);

        // Reaching a result page drops the saved mini-game state that handleUrl consults.
        if (url.indexOf("minigame_result") >= 0) {
            MiniGameManager.clear(activity);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.logVerbose(logTag, "onReceivedError:" + errorCode + ":" + description + ":" + failingUrl);

        // Stopping the BGM and marking the page done come first, so the load ends cleanly before a
        // bundled asset page replaces the failed one; mini-game end failures get their own page.
        activity.getSoundPlayer().stopBGM();
        onPageDone();
        if (failingUrl.indexOf("minigame_end_android") >= 0) {
            getWebView().loadUrl("file:///android_asset/minigame_error.html");
        } else {
            getWebView().loadUrl("file:///android_asset/browser_timeout.html");
        }
    }

    /**
     * Both remaining methods delegate to the NavigationHandler built in the constructor.
     */
    public void showMenu() {
        urlHandler.showMenu();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return urlHandler.handleActivityResult(requestCode, resultCode, data);
    }

}
