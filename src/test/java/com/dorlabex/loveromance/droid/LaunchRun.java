package com.dorlabex.loveromance.droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.dorlabex.loveromance.droid.fcm.MyFirebaseInstanceIDService;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric (not part of the test run: mvn test -Dtest=LaunchRun).
 * It starts the game-server stand-in, opens the launcher's activity, lets its frames run,
 * starts what the app asks for and writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sounds come from the "sounds" system property, or target/sounds when it is unset.
        GameServer server = new GameServer(MainActivity.BASE_URL, new File(System.getProperty("sounds", "target/sounds")));
        server.start();
        try {
            // The host's display runs the splash's frames to their end: fade in, hold, fade out.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            long start = SystemClock.uptimeMillis();
            // setup() runs create, start and resume, and returns only after the splash's frames
            // have run.
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            System.out.println("splash ran " + (SystemClock.uptimeMillis() - start) + " ms");
            // the splash as it stands in its hold, without the fade that has ended it
            screenshot(splash.findViewById(R.id.splash), "splash");

            // The splash's start of the main screen is only recorded, so it is built here from
            // that intent.
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Robolectric's WebView loads no pages, so the page-load callbacks are fired by hand.
            shadowOf(main.getWebView()).performSuccessfulPageLoadClientCallbacks();
            // A service is started only if a token event came; none may have, hence the check.
            Intent tokenEvent = shadowOf(app).getNextStartedService();
            if (tokenEvent != null) {
                // startCommand(0, 1): no flags, start id 1.
                Robolectric.buildService(MyFirebaseInstanceIDService.class, tokenEvent).create().startCommand(0, 1);
                // The registration runs on a background thread; this waits until the server holds
                // the token.
                Host.waitFor(() -> server.getToken() != null);
                System.out.println("push token registered with the server: " + server.getToken());
            }
            // Runs the posted work before the shot, so the screen is drawn as it settles.
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main.getWindow().getDecorView(), "main");
            // Goes through the activity's menu key path, so the next shot shows the menu.
            main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main.getWindow().getDecorView(), "menu");
        } finally {
            // The server is stopped even when a step fails.
            server.stop();
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshot-" + name + ".png").getAbsoluteFile();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality 100 has no effect on it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("SCREENSHOT " + out + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }
}
