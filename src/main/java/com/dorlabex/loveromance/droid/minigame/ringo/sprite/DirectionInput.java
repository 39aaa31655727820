/*
 * Buffers direction-change taps and passes them to the paddle during update, so at most one
 * request reaches it per frame however many taps arrived.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Canvas;

import com.dorlabex.loveromance.droid.minigame.ringo.scene.GameLayer;

public class DirectionInput implements GameLayer {
    private boolean changeDirRequested;

    public void onClickChgDir() {
        changeDirRequested = true;
    }

    @Override
    public void reset() {
        changeDirRequested = false;
    }

    @Override
    public void update(float delta) {
        if (changeDirRequested) {
            GameController.getInstance().getPlayer().onClickChgDir();
        }
        // Cleared whether or not it fired, so a tap is never replayed in a later frame.
        changeDirRequested = false;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
