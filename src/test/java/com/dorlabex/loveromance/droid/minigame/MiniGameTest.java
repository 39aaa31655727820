/*
 * Plays the apple-catching mini-game under Robolectric. The RINGO URL opened in the main screen's
 * WebView starts GameActivity, and the test acts as the display by advancing the paused main
 * looper in 50 ms steps and drawing the game view after each. Game state is read from the player
 * Paddle held by the GameController singleton, and catches and misses are staged by placing an
 * item relative to that paddle. A finished round returns RESULT_OK and saves an upload URL through
 * MiniGameManager; the main screen loads it on the activity result and clears it once the result
 * page finishes.
 */
package com.dorlabex.loveromance.droid.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.minigame.ringo.GameActivity;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.GameController;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.Paddle;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.PaddleSize;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.PointItem;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.SizeItem;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.Sprite;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.TimeBonusItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The apple-catching mini-game, and the rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
// the game reads the host's clock
@Config(instrumentedPackages = "com.dorlabex.loveromance.droid.minigame")
public class MiniGameTest {

    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.getWebView();
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Returns null when the RINGO URL started no activity, as happens while a failed upload is
     * pending.
     */
    private ShadowActivity.IntentForResult openRingo() {
        assertTrue(client.shouldOverrideUrlLoading(web, MainActivity.BASE_URL + "r?_r=RINGO"));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Runs two frames (100 ms) so the game is under way before any item is dropped.
     */
    private GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, openRingo().intent).setup().get();
        frames(game, 100);
        return game;
    }

    private static View gameView(Activity game) {
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The host's display: time passes in 50 ms frames, each drawing the game's view. */
    private static void frames(GameActivity game, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        long end = SystemClock.uptimeMillis() + millis;
        // Each pass advances 50 ms, so 100 ms gives two frames; the loop also stops as soon as the
        // activity finishes, so long spans such as 140000 ms end with the round.
        while (SystemClock.uptimeMillis() < end && !game.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            gameView(game).draw(canvas);
        }
    }

    /** Time passes with one frame at its end. */
    private static void later(GameActivity game, long millis) {
        // The whole span passes in one idle, then frames adds one 50 ms frame: later(game, 4800)
        // moves the clock 4850 ms with a single draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        frames(game, 1);
    }

    /** An item falls to the paddle's height (0) or to the ground (a positive drop) in one frame. */
    private static void fall(Sprite item, GameActivity game, float belowPaddle) {
        frames(game, 50); // the scene takes the new item at the next frame
        // Puts the item on the paddle's x; with belowPaddle 0 it sits exactly at the paddle's y.
        item.setPosition(player().getX(), player().getY() + belowPaddle);
        frames(game, 100); // the frame that catches, and the next that starts what the catch made
    }

    private static Paddle player() {
        return GameController.getInstance().getPlayer();
    }

    @Test
    public void roundEndsWithItsScoreUploadedByTheMainScreen() {
        ShadowActivity.IntentForResult started = openRingo();
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(GameActivity.REQUEST_CODE, started.requestCode);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started.intent).setup().get();
        frames(game, 100);

        assertFalse(player().isReversed());
        // A touch at (10, 10) is expected to flip the paddle's direction by the next frame.
        gameView(game).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frames(game, 50);
        assertTrue(player().isReversed());

        frames(game, 19000);
        assertFalse(game.isFinishing());
        // frames returns as soon as the activity finishes, so 120000 is an upper bound, not the
        // round's length.
        frames(game, 120000); // caught time bonuses lengthen the round
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        String uploadUrl = MiniGameManager.load(main).getUploadUrl();
        assertEquals(MainActivity.BASE_URL + "r?_r=minigame_end_android&point=" + player().getPoints(), uploadUrl);

        // Hands the game's result to the main screen, which is expected to load the saved upload
        // URL.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(uploadUrl, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, MainActivity.BASE_URL + "r?_r=minigame_result");
        assertNull(MiniGameManager.load(main));
    }

    @Test
    public void gameDestroyedAfterTheNextHasStartedLeavesThatRoundRunningToItsEnd() {
        // The first game is only created, and it is destroyed after the second has started; this
        // must not stop the second game's round.
        ActivityController<GameActivity> left = Robolectric.buildActivity(GameActivity.class, openRingo().intent).create();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, openRingo().intent).setup().get();
        left.destroy();
        frames(game, 140000);
        assertTrue(game.isFinishing());
    }

    @Test
    public void catchScoresAndBuildsComboAndMissResetsIt() {
        GameActivity game = startGame();
        Paddle p = player();
        fall(new PointItem(), game, 0);
        assertEquals(1, p.getPoints());
        assertEquals(1, p.getCombo());
        fall(new PointItem(), game, 0);
        // The second catch added 2 points, equal to the combo it reached, after the first catch
        // added 1.
        assertEquals(3, p.getPoints());
        assertEquals(2, p.getCombo());

        // Drops the item to y = 360 (paddle y plus 360 minus paddle y), below the paddle, which
        // counts as a miss: the combo goes back to 0 and the points stay unchanged.
        fall(new PointItem(), game, 360 - p.getY());
        assertEquals(0, p.getCombo());
        assertEquals(3, p.getPoints());
    }

    @Test
    public void timeBonusExtendsRoundByTenSecondsUpToTwenty() {
        GameActivity game = startGame();
        // Lets 12 s of the round pass before the first bonus, which is expected to add a full
        // 10000 ms.
        later(game, 12000);
        long before = player().getRemainingTime();
        fall(new TimeBonusItem(), game, 0);
        assertEquals(before + 10000, player().getRemainingTime(), 500);
        fall(new TimeBonusItem(), game, 0);
        // The second bonus is cut to the 20000 ms cap; the 500 ms tolerance covers the 150 ms of
        // frames each fall runs.
        assertEquals(20000, player().getRemainingTime(), 500);
    }

    @Test
    public void sizeItemShrinksPaddleForFiveSeconds() {
        GameActivity game = startGame();
        fall(new SizeItem(), game, 0);
        assertEquals(PaddleSize.SMALL, player().getPaddleSize());
        // time passes in single frames, so that no falling item can reach the paddle meanwhile
        later(game, 4800);
        assertEquals(PaddleSize.SMALL, player().getPaddleSize());
        // About 4850 ms after the catch the paddle is still small, and about 5300 ms after it the
        // paddle is normal again, so the effect ends near 5 s.
        later(game, 400);
        assertEquals(PaddleSize.NORMAL, player().getPaddleSize());
    }

    @Test
    public void ringoClearsAnUnfinishedRoundAndRetriesAFailedUpload() {
        // a round that never ended leaves its state without an upload URL
        MiniGameManager.save(main, null);
        // With an unfinished round saved, RINGO clears it and still starts the game.
        assertEquals(GameActivity.class.getName(), openRingo().intent.getComponent().getClassName());
        assertNull(MiniGameManager.load(main));

        String uploadUrl = MainActivity.BASE_URL + "r?_r=minigame_end_android&point=7";
        MiniGameManager.save(main, uploadUrl);
        // A timeout while loading the upload URL is expected to show the local error page and keep
        // the URL saved.
        client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", uploadUrl);
        assertEquals("file:///android_asset/minigame_error.html", shadowOf(web).getLastLoadedUrl());
        // With an upload pending, RINGO starts no game; instead it reloads the upload URL and
        // shows the uploading toast.
        assertNull(openRingo());
        assertEquals(uploadUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowToast.showedToast(main.getString(com.dorlabex.loveromance.droid.R.string.minigame_uploading)));
    }
}
