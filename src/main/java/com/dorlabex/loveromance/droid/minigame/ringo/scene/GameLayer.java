/*
 * Scene unit that SceneManager resets when activating it and then updates and draws every frame.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.scene;

import android.graphics.Canvas;

public interface GameLayer {
    public enum Layer {
        EXTREMERY_HIGH, VERY_HIGH, HIGH, MID, LOW, VERY_LOW,
    }

    void reset();

    void update(float delta);

    void draw(Canvas canvas);
}
