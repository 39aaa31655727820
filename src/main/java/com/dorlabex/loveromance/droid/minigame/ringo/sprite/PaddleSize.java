/*
 * Describes the two paddle sizes, each giving its own movement speed, drawing scale and heart
 * drawable. NORMAL speed and both heart choices read the current player's combo through
 * GameController, so the values change during play. Paddle reads getSpeed for its velocity, and
 * Kuma compares the size to pick the small frames.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import com.dorlabex.loveromance.droid.R;

public enum PaddleSize {

    /** 通常のパドルサイズ */
    NORMAL {

        @Override
        public float getSpeed() {
            // Combo speeds the paddle up slightly: combo 0 gives 83.3, combo 10 gives 252 / 3 =
            // 84.
            return (250 + getPaddle().getCombo() * 0.2f) / 3;
        }

        @Override
        public float getScale() {
            return 1.0f;
        }

        @Override
        public int getHeartDrawable() {
            // コンボ数によって、ハートの数を変えて表示する
            return (getPaddle().getCombo() >= 3 ? R.drawable.heart5 : R.drawable.heart3);
        }
    },

    // パドルが小さくなった時のサイズ
    SMALL {

        @Override
        public float getSpeed() {
            // Fixed and independent of combo, so a shrunk paddle is always slower than a normal
            // one.
            return 50;
        }

        @Override
        public float getScale() {
            return 0.6f;
        }

        @Override
        public int getHeartDrawable() {
            return (getPaddle().getCombo() >= 3 ? R.drawable.heart5s : R.drawable.heart3s);
        }
    }

    ;


    private static Paddle getPaddle() {
        return GameController.getInstance().getPlayer();
    }

    /**
     * 現在のパドルの移動速度を計算して返す。
     * @return　移動速度
     */
    public abstract float getSpeed();

    public abstract float getScale();

    public abstract int getHeartDrawable();

}
