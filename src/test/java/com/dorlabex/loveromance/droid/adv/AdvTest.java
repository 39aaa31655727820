/*
 * Drives the header's ad WebView through its advManager JavaScript interface. It checks that
 * impressions and clicks for ad id 42 are counted in the SharedPreferences store the test shares
 * with the ad code. It checks that those counts reach a local GameServer only once the last post
 * lies over a day back, and that a 500 answer leaves them as counted. A second test checks that a
 * link in the strip is handed to the browser.
 */
package com.dorlabex.loveromance.droid.adv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.Host;
import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/** The header ad strip's counts, their sync with the server, and its links. */
@RunWith(RobolectricTestRunner.class)
public class AdvTest {

    /**
     * 172,800,000 ms; writing lastPost42 this far back puts the last post well beyond one day
     * without having to wait.
     */
    private static final long TWO_DAYS = 2L * 24 * 60 * 60 * 1000;

    @Test
    public void countsAreKeptAndPostedDailyAndAFailedPostChangesNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView adv = (WebView) main.findViewById(R.id.header).findViewWithTag("advWebView");
        AdvManager page = (AdvManager) shadowOf(adv).getJavascriptInterface("advManager");
        SharedPreferences prefs = main.getSharedPreferences("AdvStorage" + MainActivity.BASE_URL.hashCode(),
                Context.MODE_PRIVATE);

        GameServer server = new GameServer(MainActivity.BASE_URL, new File("target"));
        server.start();
        try {
            page.incrementImps("42"); // only asks the server for the counts
            // -1 is the default for an absent key, so the wait ends only once the server's answer
            // has written a real 0.
            Host.waitFor(() -> prefs.getLong("imps42", -1) == 0);
            page.incrementImps("42");
            page.incrementImps("42");
            page.incrementClicks("42");
            assertEquals(2, prefs.getLong("imps42", -1));
            assertEquals(1, prefs.getLong("clicks42", -1));
            // Each array from getCounts is {impressions, clicks}; the server still holds zeros
            // because no post was due yet.
            assertArrayEquals(new long[] {0, 0}, server.getCounts("42"));

            // a day after the last post, the next impression posts the counts
            prefs.edit().putLong("lastPost42", System.currentTimeMillis() - TWO_DAYS).commit();
            page.incrementImps("42");
            // Local impressions are now 3 (2 + 1), so the post carries 3 impressions and 1 click.
            Host.waitFor(() -> server.getCounts("42")[0] == 3);
            assertEquals(1, server.getCounts("42")[1]);
            Host.settle();
        } finally {
            server.stop();
        }

        // a server that answers 500 (with a body that would reset the counts) leaves them as counted
        AtomicBoolean answered = new AtomicBoolean();
        // Listens on the port of BASE_URL, which only works because the GameServer above was
        // stopped in its finally block.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(MainActivity.BASE_URL).getPort()), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"rc\":\"SYNC\",\"imps\":0,\"clicks\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            answered.set(true);
        });
        failing.start();
        try {
            prefs.edit().putLong("lastPost42", System.currentTimeMillis() - TWO_DAYS).commit();
            page.incrementImps("42");
            // answered is set only after the body is written, so the wait ends once the app has
            // its 500 reply.
            Host.waitFor(answered::get);
            Host.settle();
            // 4 is the earlier 3 plus this impression; the zeros in the 500 body were not applied.
            assertEquals(4, prefs.getLong("imps42", -1));
            assertEquals(1, prefs.getLong("clicks42", -1));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void adLinksOpenTheBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView adv = (WebView) main.findViewById(R.id.header).findViewWithTag("advWebView");
        // true means the WebView does not load the link itself; the activity is expected to start
        // a VIEW intent with the same URL.
        assertTrue(shadowOf(adv).getWebViewClient().shouldOverrideUrlLoading(adv, "https://example.com/ad"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/ad", browser.getDataString());
    }
}
