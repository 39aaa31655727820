/*
 * Per-frame list of deferred draw commands: layers enqueue bitmaps and text while drawing, and
 * this queue paints them all in one sorted pass. GameController registers it on the VERY_LOW scene
 * layer, which ZOrderComparator places after higher layers. update empties it, so it holds only
 * commands queued since the previous update.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorlabex.loveromance.droid.minigame.ringo.scene.GameLayer;

import java.util.SortedSet;
import java.util.TreeSet;

public class RenderQueue implements GameLayer {
    private static final RenderQueue INSTANCE = new RenderQueue();

    private SortedSet<Renderable> items;

    public static RenderQueue getInstance() {
        return INSTANCE;
    }

    private RenderQueue() {
        // DrawOrderComparator puts higher Layer ordinals first, so VERY_LOW is painted underneath
        // and EXTREMERY_HIGH on top; within a layer, earlier commands come first.
        items = new TreeSet<>(new DrawOrderComparator());
    }

    @Override
    public void reset() {
        items.clear();
    }

    @Override
    public void update(float delta) {
        // Clearing here rather than after drawing keeps this frame's commands until this queue's
        // own draw.
        items.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        for (Renderable item : items) {
            item.draw(canvas);
        }
    }

    /**
     * Used as the next command's order; each add grows the set by one, so indexes run 0, 1, 2, ...
     * and none compares equal to an earlier command, which the TreeSet would drop.
     */
    private int size() {
        return items.size();
    }

    public void addBitmap(Renderable.Layer layer, Bitmap bitmap, float x, float y,
            Paint paint) {
        items.add(new BitmapSprite(size(), layer, bitmap, x, y, paint));
    }

    public void addRectBitmap(Renderable.Layer layer, Bitmap bitmap, Rect src, RectF dst,
            Paint paint) {
        items.add(new RectBitmapSprite(size(), layer, bitmap, src, dst, paint));
    }

    public void addText(Renderable.Layer layer, String text, float x, float y, Paint paint) {
        items.add(new TextSprite(size(), layer, text, x, y, paint));
    }
}
