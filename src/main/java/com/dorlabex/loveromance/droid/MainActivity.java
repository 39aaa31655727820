package com.dorlabex.loveromance.droid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.adv.AdvManager;
import com.dorlabex.loveromance.droid.fcm.DeviceRegistrar;
import com.dorlabex.loveromance.droid.minigame.ringo.GameActivity;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.MyApplication;
import com.dorlabex.loveromance.droid.sound.SoundManager;
import com.dorlabex.loveromance.droid.trackings.TrackingManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

/**
 * メイン画面: the game's site in a WebView, with the header ad, the menu, sounds and trackers
 * around it.
 */
public class MainActivity extends Activity {

    /** The game's top page; the first page loaded. */
    public static final String ROOT_URL = AppUtils.getStringResource(R.string.root_url);
    /** The base of every game page, route and resource URL. */
    public static final String BASE_URL = AppUtils.getStringResource(R.string.base_url);

    /** The push token, read at create. */
    public static String token;

    /**
     * Preference key of the install id; changing it gives every install a new id.
     */
    private static final String PREF_KEY_UUID = "uuid";

    private WebView webView;
    private AppWebViewClient webViewClient;
    private SoundManager soundManager;
    private AdvManager advManager;
    private MenuView menuView;

    /**
     * This install's id: a random UUID made once and kept in the default preferences.
     */
    public static synchronized String getUuid() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        String uuid = prefs.getString(PREF_KEY_UUID, null);
        // synchronized keeps two first calls from each making and storing a different UUID.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit() writes at once, so the id is stored before it is returned.
            prefs.edit().putString(PREF_KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Read once per create; may be null if no token has been made yet.
        token = FirebaseInstanceId.getInstance().getToken();

        // Made before the WebView, because page scripts are handed this same object below.
        soundManager = new SoundManager(this);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Kept in a field, because the menu key and activity results go through this client.
        webViewClient = new AppWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        // An interface shows to page scripts only from the next load on, so the sounds are added
        // before the first page too.
        webView.addJavascriptInterface(soundManager, "soundManager");

        advManager = new AdvManager();
        advManager.setup(this);

        // The menu lies over the whole content and starts hidden.
        menuView = new MenuView(this);
        addContentView(menuView, menuView.getLayoutParams());

        // The trackers get the saved state before the start event is sent.
        TrackingManager.getInstance().onCreate(savedInstanceState, this);
        TrackingManager.getInstance().onApplicationStart(this);

        // A notification hands its page on in the "url" extra.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : ROOT_URL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this intent, not the one that created the
        // activity.
        setIntent(intent);
        String url = intent.getStringExtra("url");
        // An intent without "url" leaves the current page as it is.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackingManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingManager.getInstance().onResume(this);
        soundManager.onResume();
        advManager.onResume();
        // Each resume retries the registrations still pending.
        DeviceRegistrar.resendPending();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingManager.getInstance().onPause(this);
        soundManager.onPause();
        advManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sound player is not used by this activity after this.
        soundManager.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            webViewClient.showMenu();
            // Returning true keeps the system from handling the menu key too.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the client, which reads the mini-game's by
        // GameActivity.REQUEST_CODE.
        webViewClient.handleActivityResult(requestCode, resultCode, data);
    }

    public WebView getWebView() {
        return webView;
    }

    public SoundManager getSoundPlayer() {
        return soundManager;
    }

    public MenuView getMenuView() {
        return menuView;
    }

    public void dismissOverlay(boolean playSE) {
        menuView.hide(playSE);
    }

    public void onPageLoaded() {
        // Reloads the header ad each time it is called.
        advManager.reloadAdv();
    }

    public void pauseForMovie() {
        // Stops the music and unloads the ad; nothing in this method brings them back.
        soundManager.stopBGM();
        advManager.unloadAdv();
    }

    public void startMovie() {
        startActivity(new Intent(this, MovieActivity.class));
    }

    public void startMiniGame() {
        // The music stops before the game; its result comes back in onActivityResult under
        // GameActivity.REQUEST_CODE.
        soundManager.stopBGM();
        startActivityForResult(new Intent(this, GameActivity.class), GameActivity.REQUEST_CODE);
    }

    /**
     * Opens a screen of the game by its route name; markers such as "opentapjoypage" are taken by
     * the link handling first.
     */
    public void openScreen(String screenName) {
        // The name is put in as given, not encoded: "album_top" gives BASE_URL + "r?_r=album_top".
        String url = BASE_URL + "r?_r=" + screenName;
        // Loaded here only if the link handling did not take the URL.
        if (!webViewClient.handleUrl(webView, url)) {
            webView.loadUrl(url);
        }
    }

}
