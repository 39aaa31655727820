package com.dorlabex.loveromance.droid;

/**
 * Hands the activity's native parts to the main WebView's page scripts.
 */
public class JavaScriptInterface {

    private final MainActivity activity;

    public JavaScriptInterface(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The page calls the SoundManager as "soundManager"; it is added on every page finish, as the
     * trackers add theirs.
     */
    public void onPageFinished(String url) {
        // Uses the activity's current WebView and sound player at each call; neither is cached
        // here.
        activity.getWebView().addJavascriptInterface(activity.getSoundPlayer(), "soundManager");
    }
}
