/*
 * Fires a one-shot callback once a set number of milliseconds has passed, then takes itself out of
 * the scene. The constructor registers the timer with the scene manager, so each update tick
 * measures the time elapsed since the start mark set in reset. The listener and duration are set
 * after construction, as the shrink effect in Paddle does. Nothing is drawn.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Canvas;

import com.dorlabex.loveromance.droid.minigame.ringo.scene.GameLayer;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

/**
 * 秒数をカウントするクラス
 */
public class DelayTimer implements GameLayer {

    /** 時間を記録 */
    private long startNanos;
    /** 何ミリ秒経過したとみなすか */
    private long durationMs;
    /** タイマー経過のコールバックハンドラ */
    private Tickable callback;

    /**
     * Registers itself with the scene immediately, so it starts receiving updates before
     * setDuration and setListener are called.
     */
    public DelayTimer(){
        SceneManager.getInstance().add(this);
    }

    /**
     * Drops the listener before removing itself, so an update already in progress cannot still
     * fire the callback.
     */
    public void cancel(){
        callback = null;
        SceneManager.getInstance().remove(this);
    }

    @Override
    public void reset() {
        startNanos = System.nanoTime();
    }

    @Override
    public void update(float delta) {
        long now = System.nanoTime();
        // Converts the nanosecond difference to whole milliseconds, truncating, so 4,999,999 ns
        // counts as 4 ms.
        long elapsedMs = (now - startNanos) / 1000000;
        if (elapsedMs >= durationMs) {
            if (callback != null) {
                callback.tick();
            }
            // このオブジェクト自身は破棄させる
            SceneManager.getInstance().remove(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 何も表示することはない
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setListener(Tickable listener) {
        this.callback = listener;
    }
}
