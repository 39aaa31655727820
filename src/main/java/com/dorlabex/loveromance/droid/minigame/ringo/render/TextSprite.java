/*
 * Immutable draw command that paints one string; RenderQueue sorts it together with the bitmap
 * commands by layer and order.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.render;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextSprite implements Renderable {
    private final int order;

    private final Layer layer;

    private final String text;
    private final float x;
    private final float y;
    private final Paint paint;

    public TextSprite(int order, Layer layer, String text, float x, float y,
            Paint paint) {
        this.order = order;
        this.layer = layer;
        this.text = text;
        this.x = x;
        this.y = y;
        this.paint = paint;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public Layer getLayer() {
        return layer;
    }

    @Override
    public void draw(Canvas canvas) {
        // As Canvas.drawText defines, y is the baseline and x is placed according to the paint's
        // alignment; ScorePopup and TimeBonusItem pass CENTER-aligned paints.
        canvas.drawText(text, x, y, paint);
    }

}
