/*
 * Drives MainActivity under Robolectric, with a fresh activity built for each test in setUp. Link
 * markers and page events are handed straight to the WebView's client, so no real page is fetched.
 * Results are read back from shadows: the next activity started, the last URL loaded, and how
 * often a message was logged under a tag (Host.count). The tests cover the first load and the
 * "url" extra, the marker URLs, the skipped decide sound, the side effects of page events, and the
 * menu.
 */
package com.dorlabex.loveromance.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlabex.loveromance.droid.minigame.MiniGameManager;
import com.dorlabex.loveromance.droid.minigame.ringo.GameActivity;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen, its link handling, its page events and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so that a new intent can later be delivered to this same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.getWebView();
        // The client MainActivity installed; calling its methods directly skips the WebView's own
        // loading.
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Each call takes one intent off the queue of started activities, so every assert reads the
     * intent of the marker just before it; null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String lastLoaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void loadsTheRootOrTheGivenPageAndStartsTheTrackers() {
        // The default intent has no "url" extra, so onCreate falls back to ROOT_URL.
        assertEquals(MainActivity.ROOT_URL, lastLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the trackers' posted work; exactly one connect log shows they were started
        // once.
        assertEquals(1, Host.count("Tapjoy", "connected: " + main.getString(R.string.tapjoy_app_id)));
        assertTrue(VunglePub.getInstance().isAdPlayable(main.getString(R.string.vungle_placement_id)));

        String page = MainActivity.BASE_URL + "r?_r=news";
        Intent withUrl = new Intent(main, MainActivity.class).putExtra("url", page);
        // A second activity whose intent carries "url" loads that page instead of the root.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, withUrl).setup().get();
        assertEquals(page, shadowOf(opened.getWebView()).getLastLoadedUrl());

        // onNewIntent loads the extra only when it is non-null; here the page is the news route
        // with "2" appended.
        controller.newIntent(new Intent(withUrl).putExtra("url", page + "2"));
        assertEquals(page + "2", lastLoaded());
    }

    @Test
    public void linkMarkersReachTheirResults() {
        String base = MainActivity.BASE_URL;
        // Robolectric only records a started activity, so the assert checks which class was asked
        // for.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "r?_r=SETTING"));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(web, base + "r?_r=RINGO"));
        assertEquals(GameActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The target after OPEN_URL is percent-encoded, and the test expects it decoded as the
        // data of a VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "OPEN_URL?https%3A%2F%2Fexample.com%2Fa%3Fb%3D1"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a?b=1", view.getDataString());

        // neither app is installed, so their top pages are used
        assertTrue(client.shouldOverrideUrlLoading(web, base + "r?_r=whatsapp_versionup"));
        // With no messaging app in Robolectric's package manager, each version-up or process
        // marker falls back to that service's top route.
        assertEquals(base + "r?_r=whatsapp_top", lastLoaded());
        assertTrue(client.shouldOverrideUrlLoading(web, base + "r?_r=LINE_PROC"));
        assertEquals(base + "r?_r=line_top", lastLoaded());
        assertTrue(client.shouldOverrideUrlLoading(web, "LINE://msg/text/hello"));
        assertEquals("jp.naver.line.android", nextStarted().getComponent().getPackageName());

        // GOTOTOP is matched even on an asset URL and leads to BASE_URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/GOTOTOP"));
        assertEquals(base, lastLoaded());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        // an ordinary page is left to the WebView
        assertFalse(client.shouldOverrideUrlLoading(web, base + "r?_r=album_top"));
    }

    /**
     * With checkActivities(true), startActivity throws when nothing resolves the intent; the
     * client is still expected to return true, keeping the link out of the WebView.
     */
    @Test
    public void mailAndLineLinksWithNoAppToOpenThemAreStillTaken() {
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        assertTrue(client.shouldOverrideUrlLoading(web, "LINE://msg/text/hello"));
    }

    /**
     * Once the root page has finished, the move to BASE_URL logs no decide sound, and the next
     * move logs it exactly once.
     */
    @Test
    public void decideSoundIsSkippedOnlyForTheRootToBaseMove() {
        String decide = "updateSE: /decision_mypage.ogg";
        client.onPageFinished(web, MainActivity.ROOT_URL);
        client.shouldOverrideUrlLoading(web, MainActivity.BASE_URL);
        assertEquals(0, Host.count("SoundManager", decide));
        client.shouldOverrideUrlLoading(web, MainActivity.BASE_URL + "r?_r=album_top");
        assertEquals(1, Host.count("SoundManager", decide));
    }

    @Test
    public void pageEventsStartTheMovieClearTheGameAndShowErrorPages() throws Exception {
        main.getMenuView().show();
        // A started page with MOVIE=ON is expected to hide the open menu and start MovieActivity.
        client.onPageStarted(web, MainActivity.BASE_URL + "r?_r=story&MOVIE=ON", null);
        assertEquals(View.GONE, main.getMenuView().getVisibility());
        assertEquals(MovieActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A finished round's saved upload URL is expected to be cleared when the result page
        // finishes, so load returns null.
        MiniGameManager.save(main, MainActivity.BASE_URL + "r?_r=minigame_end_android&point=3");
        client.onPageFinished(web, MainActivity.BASE_URL + "r?_r=minigame_result");
        assertEquals(null, MiniGameManager.load(main));
        // The same SoundManager instance is registered as "soundManager" again on page finish.
        assertSame(main.getSoundPlayer(), shadowOf(web).getJavascriptInterface("soundManager"));
        // The header ad's WebView, found by its tag, is expected to have loaded the advs route
        // after the page finished.
        WebView adv = (WebView) main.findViewById(R.id.header).findViewWithTag("advWebView");
        assertEquals(MainActivity.BASE_URL + "r?_r=advs", shadowOf(adv).getLastLoadedUrl());

        // A timeout loads the browser timeout asset, while a connection failure on the
        // score-upload URL gets the mini-game error asset instead.
        client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", MainActivity.BASE_URL + "r?_r=top");
        assertEquals("file:///android_asset/browser_timeout.html", lastLoaded());
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused",
                MainActivity.BASE_URL + "r?_r=minigame_end_android&point=3");
        assertEquals("file:///android_asset/minigame_error.html", lastLoaded());
        // AssetManager.open throws IOException for a missing file, so these two lines fail the
        // test unless both error pages exist.
        main.getAssets().open("browser_timeout.html").close();
        main.getAssets().open("minigame_error.html").close();
    }

    @Test
    public void menuOpensClosesAndOpensItsScreens() {
        MenuView menu = main.getMenuView();
        assertEquals(View.GONE, menu.getVisibility());
        // The menu key goes through showMenu to toggle, which is expected to show the menu and log
        // menu_on once.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1, Host.count("SoundManager", "updateSE: /menu_on.ogg"));

        // Each menu button is found by its drawable id used as a tag, and it loads BASE_URL +
        // "r?_r=" + its route, as openScreen builds it.
        menu.findViewWithTag(R.drawable.menu_btn_album_selector).performClick();
        assertEquals(MainActivity.BASE_URL + "r?_r=album_top", lastLoaded());
        menu.findViewWithTag(R.drawable.menu_btn_ystl_selector).performClick();
        assertEquals(MainActivity.BASE_URL + "r?_r=ystl_top", lastLoaded());

        // Close hides the menu and logs menu_off once.
        menu.findViewWithTag(R.drawable.menu_btn_close_selector).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1, Host.count("SoundManager", "updateSE: /menu_off.ogg"));
    }
}
