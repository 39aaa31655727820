/*
 * Animation that runs through its frames once and then reports the end to a listener instead of
 * wrapping.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public class CycleAnimation extends AnimationTimer {
    private Listener listener;

    public interface Listener {
        public void onCycleEnd(CycleAnimation sender);
    }

    public CycleAnimation(int cycleLength, long interval, Listener listener) {
        super(cycleLength, interval);
        this.listener = listener;
    }

    @Override
    protected void advance() {
        // On the last frame, for example count 2 of 3, it calls back and returns without advancing
        // or arming a new timer, so count stays there.
        if (count == cycleLength - 1) {
            if (listener != null) {
                listener.onCycleEnd(this);
            }
            return;
        }

        super.advance();
    }

    public void release() {
        stop();
        // Dropping the listener keeps any later tick from calling back.
        listener = null;
    }
}
