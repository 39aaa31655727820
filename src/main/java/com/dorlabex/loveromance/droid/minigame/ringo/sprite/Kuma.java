/*
 * Chooses which bear bitmap the player paddle shows and at what height it sits, depending on the
 * paddle's size, facing and whether a short catch animation is running. Paddle asks this class for
 * its bitmap and Y, and forwards direction changes, edge hits and catches to it. Idle frames are
 * indexed by a looping two-frame counter. A catch starts a separate two-frame cycle whose listener
 * callback clears it when it ends, and while it exists the alternate frames and a higher baseline
 * are used.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Bitmap;

import com.dorlabex.loveromance.droid.R;

/**
 * パドルのくまの画像とアニメーションを管理するクラス
 */
public class Kuma implements CycleAnimation.Listener {

    /**
     * Two-frame counter at 150 each, used for the walking frames when no catch cycle is active.
     */
    private AnimationTimer frameCounter;
    /**
     * Null except while a catch cycle runs; its presence is what switches to the catch frames and
     * baselines.
     */
    private CycleAnimation frameTimer;

    private Bitmap[] leftFrames;
    private Bitmap[] rightFrames;
    private Bitmap[] smallLeftFrames = new Bitmap[2];
    private Bitmap[] smallRightFrames = new Bitmap[2];

    private Bitmap[] leftFramesAlt;
    private Bitmap[] rightFramesAlt;

    /**
     * Point to the same arrays as the small frames, so a small bear shows the small frames even
     * during a catch.
     */
    private Bitmap[] activeLeftFrames = smallLeftFrames;
    private Bitmap[] activeRightFrames = smallRightFrames;

    public Kuma() {
        frameCounter = new AnimationTimer(2, 150);

        leftFrames = new Bitmap[2];
        leftFrames[0] = Sprite.loadBitmap(R.drawable.kuma1l);
        leftFrames[1] = Sprite.loadBitmap(R.drawable.kuma2l);

        rightFrames = new Bitmap[2];
        rightFrames[0] = Sprite.loadBitmap(R.drawable.kuma1r);
        rightFrames[1] = Sprite.loadBitmap(R.drawable.kuma2r);

        smallLeftFrames[0] = Sprite.loadBitmap(R.drawable.kumab1l);
        smallLeftFrames[1] = Sprite.loadBitmap(R.drawable.kumab2l);

        smallRightFrames[0] = Sprite.loadBitmap(R.drawable.kumab1r);
        smallRightFrames[1] = Sprite.loadBitmap(R.drawable.kumab2r);

        leftFramesAlt = new Bitmap[2];
        leftFramesAlt[0] = Sprite.loadBitmap(R.drawable.kuma3l);
        leftFramesAlt[1] = Sprite.loadBitmap(R.drawable.kuma4l);

        rightFramesAlt = new Bitmap[2];
        rightFramesAlt[0] = Sprite.loadBitmap(R.drawable.kuma3r);
        rightFramesAlt[1] = Sprite.loadBitmap(R.drawable.kuma4r);
    }

    private Paddle getPaddle() {
        return GameController.getInstance().getPlayer();
    }

    private boolean isTimerRunning() {
        return (frameTimer != null);
    }

    private boolean isSmall() {
        return (getPaddle().getPaddleSize() == PaddleSize.SMALL);
    }

    /**
     * Picks the array by cycle state, then size, then facing (reversed means right), and indexes
     * it with the count of whichever timer applies; both arrays hold two frames to match the
     * two-frame timers.
     */
    public Bitmap currentFrame() {
        if (isTimerRunning()) {
            if (isSmall()) {
                Bitmap[] frames = (getPaddle().isReversed() ? activeRightFrames : activeLeftFrames);
                return frames[frameTimer.getCount()];
            }
            Bitmap[] frames = (getPaddle().isReversed() ? rightFramesAlt : leftFramesAlt);
            return frames[frameTimer.getCount()];
        }

        if (isSmall()) {
            Bitmap[] frames = (getPaddle().isReversed() ? smallRightFrames : smallLeftFrames);
            return frames[frameCounter.getCount()];
        }
        Bitmap[] frames = (getPaddle().isReversed() ? rightFrames : leftFrames);
        return frames[frameCounter.getCount()];
    }

    /**
     * Y is a fixed value per state rather than a computed offset: the catch cycle lifts the bear
     * (305 normal, 330 small) relative to idle (315 normal, 335 small).
     */
    public float getBaselineY() {
        if (isTimerRunning()) {
            if (isSmall()) {
                return 330;
            }
            return 305;
        }

        if (isSmall()) {
            return 335;
        }
        return 315;
    }

    /**
     * Called by Paddle when it is clamped against a screen edge, so the walk stops there.
     */
    public void resetAnimation() {
        frameCounter.stop();
    }

    public void onClickChgDir() {
        frameCounter.restart();
    }

    /**
     * Releases any cycle already running first, so repeated catches restart the animation instead
     * of stacking timers.
     */
    public void restartTimer() {
        onCycleEnd(frameTimer);
        frameTimer = new CycleAnimation(2, 150, this);
    }

    @Override
    public void onCycleEnd(CycleAnimation proc) {
        // Ignores callbacks from a cycle that has already been replaced, so an old cycle ending
        // cannot clear the new one.
        if (proc == frameTimer) {
            if (frameTimer != null) {
                frameTimer.release();
                frameTimer = null;
            }
        }
    }
}
