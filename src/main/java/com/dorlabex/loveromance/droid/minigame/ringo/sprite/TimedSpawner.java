/*
 * Spawner chain of SizeItems whose first link can use a shorter delay; every successor is created
 * with the long delay.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public class TimedSpawner extends Spawner {

    private final boolean shortDelay;

    public TimedSpawner(boolean shortDelay) {
        this.shortDelay = shortDelay;
    }

    @Override
    protected FallingItem createItem() {
        return new SizeItem();
    }

    @Override
    protected Spawner nextSpawner() {
        return new TimedSpawner(false);
    }

    @Override
    protected long getDelay() {
        int range = shortDelay ? 3 : 10;
        // For example, randomInt returning 2 gives 3000 ms; the first link draws from a bound of 3
        // and later links from a bound of 10.
        return (GameController.getInstance().randomInt(range) + 1) * 1000;
    }
}
