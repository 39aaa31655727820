/*
 * Falling item that adds time when caught and shows a blinking localized label above itself while
 * it falls.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.ScreenMetrics;
import com.dorlabex.loveromance.droid.minigame.ringo.render.RenderQueue;
import com.dorlabex.loveromance.droid.minigame.ringo.render.Renderable;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public class TimeBonusItem extends FallingItem {
    /**
     * The label and paint are built once, when the class loads, and shared by every instance, so
     * ScreenMetrics must be ready before the first item is created.
     */
    private static final String label = AppUtils
            .getLocalizedString(R.string.sec_up);
    private static final Paint labelPaint = new Paint();
    static {
        labelPaint.setColor(Color.RED);
        labelPaint
                .setTextSize(ScreenMetrics.getInstance().dpToPx(14.0));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(2, 2, 2, Color.YELLOW);
    }

    /**
     * Two frames of 300 each: the count alternates 0 and 1, which makes the label blink.
     */
    private AnimationTimer timer = new AnimationTimer(2, 300);

    @Override
    protected int getDrawableId() {
        return R.drawable.ringob;
    }

    @Override
    protected void onCatch(Paddle player) {
        player.extendTime();
        SceneManager.getInstance().remove(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The label is queued only on frame 1, so it shows every other interval.
        if (timer.getCount() != 0) {
            float x = ScreenMetrics.getInstance().dpToPx(getX());
            // Placed 25 dp above the item's position and converted to pixels; queued on MID, above
            // anything queued on LOW or VERY_LOW.
            float y = ScreenMetrics.getInstance().dpToPx(
                    getY() - 25.0F);
            RenderQueue.getInstance()
                    .addText(Renderable.Layer.MID, label, x, y, labelPaint);
        }
    }
}
