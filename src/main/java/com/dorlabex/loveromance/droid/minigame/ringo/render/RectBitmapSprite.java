/*
 * Immutable draw command that copies the src region of a bitmap into dst on the canvas, scaling it
 * to fit; RenderQueue orders it by layer and then by order.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectBitmapSprite implements Renderable {
    private final int order;

    private final Layer layer;

    private final Bitmap bitmap;
    /**
     * The rectangles are stored by reference, so a caller that changes them before the queue draws
     * changes what is drawn.
     */
    private final Rect src;
    private final RectF dst;
    private final Paint paint;

    public RectBitmapSprite(int order, Layer layer, Bitmap bitmap, Rect src,
            RectF dst, Paint paint) {
        this.order = order;
        this.layer = layer;
        this.bitmap = bitmap;
        this.src = src;
        this.dst = dst;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        // Per Canvas.drawBitmap, a null src means the whole bitmap.
        canvas.drawBitmap(bitmap, src, dst, paint);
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
