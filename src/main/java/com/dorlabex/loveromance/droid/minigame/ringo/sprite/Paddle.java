/*
 * Models the player character: a bear that slides left or right across the stage, catches items
 * and plays against a countdown. Each update moves it by a speed taken from its current
 * PaddleSize, clamps it to the playfield and checks the deadline; Y and bitmap come from Kuma
 * instead of stored state. Drawing queues the bear, a remaining-time bar with a label, and the
 * score on the shared render queue. Catches raise points and combo, time items extend the
 * deadline, and shrink switches to the small size for five seconds through a DelayTimer.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.minigame.ringo.GameActivity;
import com.dorlabex.loveromance.droid.minigame.ringo.Stage;
import com.dorlabex.loveromance.droid.minigame.ringo.render.Renderable;
import com.dorlabex.loveromance.droid.minigame.ringo.render.RenderQueue;
import com.dorlabex.loveromance.droid.misc.ScreenMetrics;

import java.util.Locale;

/**
 * パドルを表すクラス.
 * （プレイヤーキャラクタ）
 * <p/>
 * 　・パドルは、左右に移動する
 */
public class Paddle extends Sprite {

    /** パドルのサイズ */
    private PaddleSize paddleSize = PaddleSize.NORMAL;

    /**
     * Supplies the bitmap and Y position for this paddle, so the position stored in Sprite is only
     * meaningful for X.
     */
    private Kuma kuma = new Kuma();

    /** コンボ数 */
    private int combo;
    private Bitmap barBitmap;
    /** 終了時刻 */
    private long deadline;

    /**
     * Counts time extensions; it raises computeSpeed by 0.2 per extension.
     */
    private int timeBonus;
    private int points;
    /** 反転フラグ */
    private boolean reversed;

    /**
     * Its ordinal feeds the speed formulas: EASY adds nothing, HARD adds 1.5 (or 1.2 for the base
     * speed).
     */
    private Difficulty difficulty = Difficulty.HARD;

    enum Difficulty {
        EASY,
        HARD
    }

    public Paddle() {
        barBitmap = loadBitmap(R.drawable.redbar);
    }

    @Override
    public float getY() {
        return kuma.getBaselineY();
    }

    /**
     * 随時、移動方向を変化させる。
     */
    @Override
    public float getVelocityX() {
        // Not reversed means moving left: a NORMAL paddle with combo 0 gets 250 / 3 ≈ 83.3, so
        // -83.3 per unit of delta.
        float dir = (reversed ? 1 : -1);
        return dir * this.paddleSize.getSpeed();
    }

    @Override
    protected int getDrawableId() {
        // Never reached for drawing, because getBitmap is overridden to return the bear frame
        // instead of looking up a drawable id.
        throw new RuntimeException();
    }

    @Override
    public Bitmap getBitmap() {
        return kuma.currentFrame();
    }

    @Override
    public void reset() {
        // Starts at X 160, the middle of the 42 to 278 clamp range, and reads the stage for points
        // and time limit.
        setPosition(160, getY());
        setStage(GameActivity.getInstance().getStage());
    }

    public void setStage(Stage s) {
        points = s.getPoints();
        // Deadline is wall-clock based, so remaining time keeps falling regardless of how often
        // update runs.
        deadline = System.currentTimeMillis() + s.getDuration();
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Applied after the move so the paddle stops at the walls; landing exactly on a limit also
        // halts the walking animation.
        float x = clamp(getX(), 42, 278);
        this.setPosition(x, getY());

        if (x == 42 || x == 278) {
            kuma.resetAnimation();
        }

        // Once time runs out, the score update is requested on every following update call.
        if (System.currentTimeMillis() > deadline) {
            GameController.getInstance().updateScore();
        }
    }

    /**
     * 渡されているCanvasに、レンダリングを指示する。
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // 残り時間バーと時間表示
        drawTime(canvas);
        // スコア表示
        drawPoints(canvas);
    }

    /**
     * 残り時間表示を行う。
     */
    private void drawTime(Canvas canvas) {

        int barW = barBitmap.getWidth();
        int barH = barBitmap.getHeight();
        Rect source = new Rect(0, 0, barW, barH);

        // The bar is scaled against 20 seconds, the cap kept by extendTime: 10,000 ms left draws
        // half the bitmap width.
        float dpBarW = barW * (getRemainingTime() / 20000f);

        final float left = ScreenMetrics.getInstance().dpToPx(7);
        final float top = ScreenMetrics.getInstance().dpToPx(6);
        final float right = left + dpBarW;
        final float bottom = top + barH;

        RectF dest = new RectF(left, top, right, bottom);
        RenderQueue.getInstance().addRectBitmap(Renderable.Layer.VERY_HIGH, barBitmap, source, dest, null);

        float fontSize = ScreenMetrics.getInstance().dpToPx(18);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // テキストの影をつける
        paint.setShadowLayer(1f, 1f, 1f, 0x88000000);
        String text = "Time : " + getTimeText() + " sec.";
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        float padding = ScreenMetrics.getInstance().dpToPx(1);
        // Canvas.drawText では、y座標はベースラインの位置を指すので、下寄せすれば縦はセンタリングされる
        float offsetY = (barH - rect.height()) / 2f;

        RenderQueue.getInstance().addText(Renderable.Layer.EXTREMERY_HIGH, text, left + padding,
                bottom - offsetY, paint);
    }


    /**
     * スコア表示を行う。
     */
    private void drawPoints(Canvas canvas) {
        float fontSize = ScreenMetrics.getInstance().dpToPx(24);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // テキストの影をつける
        paint.setShadowLayer(1f, 1f, 1f, 0x88000000);

        String text = "Point : " + points;
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        // The score box is 31 dp high starting 7 dp from the top; the text baseline is moved up by
        // half the unused height to centre it vertically.
        float centeringH = ScreenMetrics.getInstance().dpToPx(31);
        float right = ScreenMetrics.getInstance().dpToPx(173);
        float bottom = ScreenMetrics.getInstance().dpToPx(7) + centeringH;
        float offsetY = (centeringH - rect.height()) / 2f;
        // Canvas.drawText では、y座標はベースラインの位置を指すので、下寄せすれば縦はセンタリングされる
        RenderQueue.getInstance().addText(Renderable.Layer.EXTREMERY_HIGH, text, right, bottom - offsetY,
                paint);
    }

    private String getTimeText() {
        float f = getRemainingTime() / 1000f;
        // US locale keeps a dot as decimal separator, e.g. 12,345 ms becomes "12.3".
        return String.format(Locale.US, "%.1f", f);
    }

    /**
     * 残り時間を返す。
     * @return 残り時間（ミリ秒）
     */
    public long getRemainingTime() {
        long remaining = deadline - System.currentTimeMillis();
        // Clamped at zero so the bar width and time text never go negative after the deadline.
        return (remaining >= 0 ? remaining : 0);
    }

    /**
     * 「動く方向チェンジ」ボタンをクリックしたときに呼び出すメソッド。
     */
    public void onClickChgDir() {
        // Flipping this both reverses getVelocityX and switches Kuma to the mirrored frames.
        this.reversed = !this.reversed;
        kuma.onClickChgDir();
    }

    public boolean isReversed() {
        return this.reversed;
    }

    protected float computeSpeed() {
        // Example: HARD, timeBonus 1, combo 2 gives (1 + 1.5 + 0.2 + 0.2) * 100 = 290.
        return (1.0f + difficulty.ordinal() * 1.5f + timeBonus * 0.2f + combo * 0.1f) * 100;
    }

    protected float computeBaseSpeed() {
        return (1.0f + difficulty.ordinal() * 1.2f) * 100;
    }

    /**
     * アイテムを取得した時の処理を行う。
     */
    public void onCatch() {
        // ポイント加算
        points += combo * 1 + 1;
        // コンボ数加算
        combo++;

        new ScorePopup();
        kuma.restartTimer();
    }

    /**
     * 時間を最大10秒間延ばす。
     */
    public void extendTime() {
        // Adds at most 10 seconds and only up to a 20-second total: with 15,000 ms left it adds
        // 5,000, with 4,000 ms left it adds 10,000.
        long remaining = getRemainingTime();

        // 残り時間が20秒を超えないようにする
        deadline += Math.min(10000, 20000 - remaining);

        timeBonus++;
    }


    /**
     * 一定時間サイズを小さくさせる
     */
    public void shrink() {
        // The smoke registers itself and follows the paddle, so no reference is kept.
        new Smoke();

        // サイズを小さくする
        paddleSize = PaddleSize.SMALL;

        // 5秒後、サイズを戻す
        DelayTimer timer = new DelayTimer();
        timer.setListener(new Tickable() {
            @Override
            public void tick() {
                // Each shrink starts its own timer, so after overlapping shrinks the first timer
                // to fire restores the normal size.
                paddleSize = PaddleSize.NORMAL;
            }
        });
        timer.setDuration(5000);
    }

    // コンボ数リセット
    public void resetCombo() {
        combo = 0;
    }

    public static float clamp(float x, float min, float max) {
        if (x < min) return min;
        if (x > max) return max;
        return x;
    }

    public PaddleSize getPaddleSize() {
        return paddleSize;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public int getPoints() {
        return points;
    }
}
