/*
 * Short-lived popup that follows the paddle: it draws the drawable chosen by the paddle size at
 * the paddle's position and queues a score line above the paddle bitmap. It registers itself with
 * SceneManager on construction, arms a 900 ms DelayTimer with itself as listener in reset, and
 * removes itself when ticked.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.ScreenMetrics;
import com.dorlabex.loveromance.droid.minigame.ringo.render.RenderQueue;
import com.dorlabex.loveromance.droid.minigame.ringo.render.Renderable;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public class ScorePopup extends Sprite implements Tickable {

    public ScorePopup() {
        SceneManager.getInstance().add(this);
    }

    @Override
    public void reset() {
        super.reset();
        DelayTimer timer = new DelayTimer();
        timer.setListener(this);
        timer.setDuration(900L);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Scale of the current paddle size; it multiplies both the band height (30 dp) and the
        // text size (20 dp).
        float radius = getPlayer().getPaddleSize().getScale();

        float width = getPlayer().getBitmap().getWidth();
        float height = getPlayer().getBitmap().getHeight();

        // The paddle position is in dp and gets converted, while the bitmap size is already in
        // pixels; by is half the bitmap height above the paddle's y.
        float cx = ScreenMetrics.getInstance().dpToPx(getPlayer().getX());
        float by = ScreenMetrics.getInstance().dpToPx(getPlayer().getY())
                - height / 2.0f;
        // For example, with scale 1, dpToPx doubling, y 100 and a 40 px bitmap: by = 200 - 20 =
        // 180 and ty = 180 - 60 = 120, so the band spans 120 to 180.
        float ty = by - ScreenMetrics.getInstance().dpToPx(30 * radius);
        RectF rect = new RectF(cx - width / 2.0f, ty, cx + width / 2.0f, by);
        Paint paint = new Paint();
        float textSize = ScreenMetrics.getInstance().dpToPx(20 * radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLUE);
        // A new Paint every frame; the queued TextSprite keeps this reference until it is drawn.
        paint.setShadowLayer(1, 1, 1, 0x88000000);

        enqueueText(Renderable.Layer.VERY_HIGH, getScoreText(), rect, paint);
    }

    private String getScoreText() {
        String text = "1" + AppUtils.getLocalizedString(R.string.point);
        int combo = getPlayer().getCombo();
        // A combo of 1 shows no multiplier; a combo of 3 appends " x 3".
        if (combo != 1) {
            text += " x " + combo;
        }
        return text;
    }

    // vertically centres the text inside the given rectangle
    private void enqueueText(Renderable.Layer layer, String text, RectF rect, Paint paint) {
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        float centerX = rect.centerX();
        float bottom = rect.bottom;
        // margin is half of the free height, and the baseline sits that far above the bottom; a
        // band 60 high with text 20 high puts the baseline 20 above the bottom.
        float margin = (rect.height() - bound.height()) / 2.0f;
        RenderQueue.getInstance().addText(layer, text, centerX, bottom - margin, paint);
    }

    private Paddle getPlayer() {
        return GameController.getInstance().getPlayer();
    }

    /**
     * Position is taken from the paddle on every call, so the popup moves with it.
     */
    @Override
    public float getX() {
        return getPlayer().getX();
    }

    @Override
    public float getY() {
        return getPlayer().getY();
    }

    @Override
    protected int getDrawableId() {
        return getPlayer().getPaddleSize().getHeartDrawable();
    }

    @Override
    public void tick() {
        // Marks it dead; it is dropped at the end of the current render.
        SceneManager.getInstance().remove(this);
    }
}
