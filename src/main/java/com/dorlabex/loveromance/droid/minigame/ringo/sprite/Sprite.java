/*
 * Base for on-screen game objects: it keeps a position and velocity in dp, moves by velocity times
 * delta on each update and queues its bitmap centred on that position. Subclasses pick the bitmap
 * through a drawable id or by overriding getBitmap, and can override getX, getY or the velocity
 * getters, since update and draw read position only through those getters. Hit boxes are squares
 * sized from the bitmap width.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorlabex.loveromance.droid.minigame.ringo.render.BitmapCache;
import com.dorlabex.loveromance.droid.minigame.ringo.render.RenderQueue;
import com.dorlabex.loveromance.droid.minigame.ringo.render.Renderable;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.GameLayer;
import com.dorlabex.loveromance.droid.misc.ScreenMetrics;

public abstract class Sprite implements GameLayer {

    private float posX;
    private float posY;

    private float velocityX;
    private float velocityY;

    protected Renderable.Layer getLayer() {
        return Renderable.Layer.MID;
    }

    protected abstract int getDrawableId();

    /**
     * Goes through the shared bitmap cache, so repeated loads of the same resource id use one
     * cache.
     */
    public static Bitmap loadBitmap(int id) {
        return BitmapCache.getInstance().getBitmap(id);
    }

    @Override
    public void reset() {
        // 何もしない
    }

    /**
     * 各フレームごとの状態更新処理を行う。大抵のオブジェクトはこれをOverrideして使う。
     */
    @Override
    public void update(float delta) {
        // Reads through the getters, so subclasses that override position or velocity (such as
        // Paddle) get those values integrated.
        posX = getX() + getVelocityX() * delta;
        posY = getY() + getVelocityY() * delta;
    }

    /**
     * 渡されているCanvasに、レンダリングを指示する。
     */
    @Override
    public void draw(Canvas canvas) {
        float x = ScreenMetrics.getInstance().dpToPx(getX());
        float y = ScreenMetrics.getInstance().dpToPx(getY());

        // Positions are centres in dp; converting to px and subtracting half the bitmap size gives
        // the top-left corner to draw at.
        float offsetX = x - (getBitmap().getWidth() / 2f);
        float offsetY = y - (getBitmap().getHeight() / 2f);
        RenderQueue.getInstance().addBitmap(getLayer(), getBitmap(), offsetX, offsetY, createPaint());
    }

    protected Paint createPaint() {
        // Null means no paint is passed to the render queue; Smoke overrides this to fade.
        return null;    // For normal sprites, stub it
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public void setVelocity(float xv, float yv) {
        velocityX = xv;
        velocityY = yv;
    }

    /**
     * Converts the bitmap's pixel width back to dp so it can be compared with positions.
     */
    public double getScaledWidth() {
        return ScreenMetrics.getInstance().pxToDp(getBitmap().getWidth());
    }

    public double getHitHeight() {
        return getScaledWidth();
    }

    public double getHitWidth() {
        return getScaledWidth();
    }

    /**
     * A bitmap 40 dp wide centred at (100, 200) gives the rect (80, 180, 120, 220); the casts
     * truncate toward zero.
     */
    public Rect getBounds() {
        double halfH = getHitHeight() / 2;
        double halfW = getHitWidth() / 2;

        int left = (int) (getX() - halfW);
        int top = (int) (getY() - halfH);
        int right = (int) (halfW + getX());
        int bottom = (int) (halfH + getY());

        return new Rect(left, top, right, bottom);
    }

    public Bitmap getBitmap() {
        return BitmapCache.getInstance().getBitmap(getDrawableId());
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

}
