/*
 * Serves sound files from a temporary folder through a GameServer, has the page's soundManager
 * interface download them against MD5 sums, and then plays them. Downloads land in filesDir under
 * the kind and path joined with underscores, so bgm:/title.ogg becomes bgm__title.ogg. Background
 * music is expected to stream from the server's project/cmnsnds path. Sound effects are expected
 * to play from the downloaded file through the manager's SoundPool.
 */
package com.dorlabex.loveromance.droid.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.Host;
import com.dorlabex.loveromance.droid.MainActivity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

/** The page's sounds are downloaded, checked, loaded and played. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server rooted at its own temporary folder, and tearDown stops it.
        server = new GameServer(MainActivity.BASE_URL, folder.getRoot());
        server.start();
        // the host's media framework reads the sound files
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts a sound on the server and returns its MD5 as the page gives it. */
    private String serve(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // %02X writes each of the 16 digest bytes as two uppercase hex digits, giving a
        // 32-character sum in the form startToLoadSounds is given.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void pageSoundsAreDownloadedCheckedAndPlayed() throws Exception {
        String bgmSum = serve("bgm/title.ogg", "title music");
        String seSum = serve("se/decision_mypage.ogg", "decide");
        serve("se/menu_on.ogg", "menu open");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, MainActivity.ROOT_URL);
        SoundManager page = (SoundManager) shadowOf(web).getJavascriptInterface("soundManager");

        // Entries are comma-separated kind:path:sum triples, one for each file put on the server.
        assertTrue(page.startToLoadSounds("bgm:/title.ogg:" + bgmSum + ",se:/decision_mypage.ogg:" + seSum
                + ",se:/menu_on.ogg:00000000000000000000000000000000"));
        // The page learns that downloading is done through a javascript:onSoundDownloadCompleted()
        // load, which the wait polls for.
        Host.waitFor(() -> "javascript:onSoundDownloadCompleted()".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(new File(main.getFilesDir(), "bgm__title.ogg").exists());
        assertTrue(new File(main.getFilesDir(), "se__decision_mypage.ogg").exists());
        // a wrong checksum is refused and the file deleted
        assertFalse(new File(main.getFilesDir(), "se__menu_on.ogg").exists());

        String bgmUrl = MainActivity.BASE_URL + "project/cmnsnds/bgm/title.ogg";
        page.updateBGM("/title.ogg");
        // The music is expected to start once, from the server URL rather than from the downloaded
        // copy.
        assertEquals(1, Host.count("BgmSound", "started: " + bgmUrl));
        page.stopBGM();
        // Advancing 1100 ms lets the 1000 ms fade-out that stopBGM starts run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, Host.count("BgmSound", "fadeOut end: 1000"));

        // soundPool is private, so it is read by reflection in order to ask its shadow which file
        // paths it played.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        main.getSoundPlayer().playSEDecide();
        String decidePath = new File(main.getFilesDir(), "se__decision_mypage.ogg").getAbsolutePath();
        assertTrue(shadowOf((SoundPool) pool.get(page)).wasPathPlayed(decidePath));
    }
}
