package com.dorlabex.loveromance.droid.navigation;

import android.content.Intent;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.SettingActivity;
import com.dorlabex.loveromance.droid.minigame.MiniGameManager;
import com.dorlabex.loveromance.droid.minigame.ringo.GameActivity;

/**
 * The native screens that the main screen opens: the settings, the menu and the mini-game's
 * result.
 */
public class NavigationHandler {

    private final MainActivity activity;

    public NavigationHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A URL holding "SETTING" opens the settings screen instead of loading.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Matches anywhere in the URL and is case-sensitive, as in BASE_URL + "r?_r=SETTING".
        if (url.indexOf("SETTING") >= 0) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
            return true;
        }
        return false;
    }

    public void showMenu() {
        // The menu key opens a hidden menu and closes a shown one.
        activity.getMenuView().toggle();
    }

    /**
     * Takes the mini-game's result: a finished round has saved its upload URL, which the main
     * screen now loads.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != GameActivity.REQUEST_CODE) {
            // false leaves other request codes to the caller.
            return false;
        }
        MiniGameManager miniGameManager = MiniGameManager.load(activity);
        // No saved state, or a round saved without an upload URL, loads nothing; the result is
        // still taken.
        if (miniGameManager != null && miniGameManager.getUploadUrl() != null) {
            activity.getWebView().loadUrl(miniGameManager.getUploadUrl());
        }
        return true;
    }
}
