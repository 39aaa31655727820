/*
 * Draw command that RenderQueue stores and sorts by its layer and then by its order.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.render;

import android.graphics.Canvas;

public interface Renderable {
    public enum Layer {
        EXTREMERY_HIGH, VERY_HIGH, HIGH, MID, LOW, VERY_LOW,
    }

    void draw(Canvas canvas);

    int getOrder();

    Layer getLayer();
}
