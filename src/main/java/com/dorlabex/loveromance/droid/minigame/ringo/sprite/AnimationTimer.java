/*
 * Frame counter that steps once each time it is ticked while running and wraps at cycleLength. On
 * construction and after every step it arms a fresh DelayTimer of length interval with itself as
 * listener.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public class AnimationTimer implements Tickable {
    protected int cycleLength;
    protected long interval;
    protected int count;
    protected DelayTimer timerTask;

    public AnimationTimer(int cycleLength, long interval) {
        this.cycleLength = cycleLength;
        this.interval = interval;
        startTimer();
    }

    public boolean isStopped() {
        // Running means holding a DelayTimer; stop drops it, and after that tick does nothing
        // until restart.
        return timerTask == null;
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void restart() {
        if (isStopped()) {
            count = 0;
            startTimer();

        }
    }

    @Override
    public void tick() {
        if (!isStopped()) {
            advance();
        }
    }

    protected void advance() {
        // Wraps to 0: with cycleLength 2 the count goes 0, 1, 0, 1; a cycleLength of 0 would
        // divide by zero.
        count = (count + 1) % cycleLength;
        startTimer();
    }

    protected void startTimer() {
        timerTask = new DelayTimer();
        timerTask.setListener(this);
        timerTask.setDuration(interval);
    }

    public int getCount() {
        return count;
    }
}
