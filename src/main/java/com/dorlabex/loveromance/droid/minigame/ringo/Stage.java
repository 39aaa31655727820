package com.dorlabex.loveromance.droid.minigame.ringo;

/**
 * A round's starting points and its duration in milliseconds.
 */
public class Stage {

    /**
     * Both values are kept as given; no range is checked.
     */
    private final int points;
    private final long duration;

    public Stage(int points, long duration) {
        this.points = points;
        this.duration = duration;
    }

    public int getPoints() {
        return points;
    }

    public long getDuration() {
        return duration;
    }
}
