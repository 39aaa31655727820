/*
 * Immutable draw command that paints a whole bitmap with its top-left corner at (x, y) on the
 * canvas; RenderQueue creates it and sorts it by layer, then by order.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapSprite implements Renderable {
    /**
     * Insertion index from RenderQueue; it breaks ties between commands on the same layer.
     */
    private final int order;

    private final Layer layer;

    private final Bitmap bitmap;
    private final float x;
    private final float y;
    /**
     * Held by reference, so changes the caller makes to this Paint before drawing affect the
     * result.
     */
    private final Paint paint;

    public BitmapSprite(int order, Layer layer, Bitmap bitmap, float x, float y,
            Paint paint) {
        this.order = order;
        this.layer = layer;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public Layer getLayer() {
        return layer;
    }
}
