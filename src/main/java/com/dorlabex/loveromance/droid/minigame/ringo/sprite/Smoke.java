/*
 * Plays a fading smoke puff over the player for one pass of a 45-step animation, 30 per step. It
 * adds itself to the scene when built and removes itself when the cycle reports its end, so
 * callers just create it. Its position is read from the player on every call, so it moves with the
 * paddle.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Paint;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public class Smoke extends Sprite implements CycleAnimation.Listener {

    private final CycleAnimation frameTimer;

    public Smoke() {
        frameTimer = new CycleAnimation(45, 30, this);
        SceneManager.getInstance().add(this);
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.kemuri;
    }

    // スモークのイメージをアルファ処理してるので毎回作る
    @Override
    protected Paint createPaint() {
        Paint paint = new Paint();
        // Alpha drops by about 5 per step from 230: a count of 0 gives 230, a count of 40 gives
        // 0.1 * 256 = 25.
        paint.setAlpha((int) ((0.9f - frameTimer.getCount() * 0.02f) * 256f));
        return paint;
    }

    @Override
    public void onCycleEnd(CycleAnimation proc) {
        // Ending the cycle is the only place the smoke leaves the scene.
        SceneManager.getInstance().remove(this);
    }

    /**
     * プレイヤーの位置を流用する
     */
    @Override
    public float getX() {
        return GameController.getInstance().getPlayer().getX();
    }

    @Override
    public float getY() {
        return GameController.getInstance().getPlayer().getY();
    }
}
