package com.dorlabex.loveromance.droid.minigame.ringo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.minigame.MiniGameManager;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;
import com.dorlabex.loveromance.droid.minigame.ringo.sprite.GameController;

/**
 * りんごキャッチ: runs one round of the mini-game and saves its score as the URL that the main
 * screen uploads.
 */
public class GameActivity extends Activity {

    /** The request code that the main screen starts the game with. */
    public static final int REQUEST_CODE = 1;

    /** A new round: no points, 20 s (the timer bar's full length). */
    private static final int START_POINTS = 0;
    private static final long ROUND_MILLIS = 20000;

    /**
     * The newest game; a later onCreate replaces it before an older activity's onDestroy runs.
     */
    private static GameActivity instance;

    /**
     * Made per activity, so each round starts from START_POINTS with ROUND_MILLIS.
     */
    private final Stage stage = new Stage(START_POINTS, ROUND_MILLIS);
    private GameController controller;

    public static GameActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // A round that starts is saved without an upload URL until it ends.
        MiniGameManager.save(this, null);

        // Drops what an earlier round left in the shared scene before the new controller is added.
        SceneManager.getInstance().clear();
        controller = new GameController();
        SceneManager.getInstance().add(controller);

        setContentView(new GameView(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A game started before this one is destroyed owns the scene now, and keeps it.
        if (instance == this) {
            SceneManager.getInstance().clear();
            instance = null;
        }
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * A round starts without a combo.
     */
    public int getCombo() {
        return 0;
    }

    /**
     * Called at time-up, and on every frame after it; only the first call saves the result.
     */
    public void updatePoints(int points) {
        // isFinishing() is true once finish() has run, which turns the later calls away.
        if (isFinishing()) {
            return;
        }
        // For 12 points this saves BASE_URL + "r?_r=minigame_end_android&point=12".
        MiniGameManager.save(this, MainActivity.BASE_URL + "r?_r=minigame_end_android&point=" + points);
        // The result is set before finish() so that the main screen receives it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Draws the scene frame by frame while the round runs; a tap turns the bear around.
     */
    private class GameView extends View {

        private long lastFrameNanos;

        GameView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = System.nanoTime();
            // The first frame has no earlier one and advances by 0 s; frames 16.7 ms apart give
            // about 0.0167.
            float delta = (lastFrameNanos == 0 ? 0 : (now - lastFrameNanos) / 1000000000f);
            lastFrameNanos = now;
            SceneManager.getInstance().render(delta, canvas);
            // No further frame is asked for once finishing; this last one has still been rendered.
            if (!isFinishing()) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                controller.getDirInput().onClickChgDir();
                // Only ACTION_DOWN turns the bear, so one tap gives one turn; other actions go to
                // View.
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
