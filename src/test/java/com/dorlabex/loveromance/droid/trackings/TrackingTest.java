/*
 * Drives the Tapjoy and Vungle trackers from MainActivity's WebView and counts their log lines
 * with Host.count. TJEvent posts its callbacks to the main looper, so each step that reaches it is
 * followed by idling that looper before the log is read.
 */
package com.dorlabex.loveromance.droid.trackings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlabex.loveromance.droid.Host;
import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Tapjoy and Vungle trackers, as the main screen's pages reach them. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.getWebView();
        client = shadowOf(web).getWebViewClient();
        // Runs the work posted during startup, so each test begins with an empty looper queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapjoyShowsItsPreparedEventWhenThePageAnswersOne() {
        String shown = "content shown: out_of_ticket";
        client.onPageFinished(web, MainActivity.ROOT_URL);
        // The finished root page is asked whether a Tapjoy message should show, and its answer
        // comes back through jsifTapjoy.
        assertEquals("javascript:jsifTapjoy.procTapjoyEvent(willTapjoyMsgBeShown())", shadowOf(web).getLastLoadedUrl());
        Tapjoy page = (Tapjoy) shadowOf(web).getJavascriptInterface("jsifTapjoy");

        // "0" shows nothing and "1" shows the prepared content, and each showing is logged once.
        page.procTapjoyEvent("0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Host.count("Tapjoy", shown));
        page.procTapjoyEvent("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Host.count("Tapjoy", shown));
        // the next one is prepared after each showing
        page.procTapjoyEvent("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Host.count("Tapjoy", shown));
    }

    @Test
    public void trackerUrlsReachTheirResults() {
        String base = MainActivity.BASE_URL;
        // The free-gold menu button is found by its drawable, which serves as the view's tag.
        main.getMenuView().findViewWithTag(R.drawable.menu_btn_freegold_selector).performClick();
        assertEquals(1, Host.count("Tapjoy", "offer wall shown to " + MainActivity.getUuid()));

        // the ppe report lets the page load
        assertFalse(client.shouldOverrideUrlLoading(web, base + "r?_r=quest&tapjoy_ppe=1"));
        assertEquals(1, Host.count("Tapjoy", "action complete: " + main.getString(R.string.tapjoy_engagement_id)));

        // The disable URL is taken over (true), and the enter page with the same _p is loaded
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "r?_p=views&_r=tapjoy_disable"));
        assertEquals(base + "r?_p=views&_r=tapjoy_enter", shadowOf(web).getLastLoadedUrl());

        String placement = main.getString(R.string.vungle_placement_id);
        // false lets the WebView load the URL as well; before that the music is stopped and a
        // whole ad, start and end, is played.
        assertFalse(client.shouldOverrideUrlLoading(web, base + "r?_r=openvungle"));
        assertEquals(1, Host.count("SoundManager", "stopBGM"));
        assertEquals(1, Host.count("Vungle", "ad started: " + placement));
        assertEquals(1, Host.count("Vungle", "ad ended: " + placement));
    }
}
