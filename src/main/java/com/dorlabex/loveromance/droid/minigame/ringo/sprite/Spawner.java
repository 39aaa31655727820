/*
 * Delay timer that, when ticked, creates one falling item and the next spawner, forming an endless
 * chain.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public abstract class Spawner extends DelayTimer implements Tickable {
    @Override
    public void reset() {
        super.reset();
        setDuration(getDelay());
        setListener(this);
    }

    protected long getDelay() {
        // Default delay; randomInt returning 2 gives (2 + 1) * 1000 = 3000 ms.
        return (GameController.getInstance().randomInt(4) + 1) * 1000;
    }

    protected abstract Spawner nextSpawner();

    protected abstract FallingItem createItem();

    @Override
    public void tick() {
        createItem();
        // Neither result is kept here; the item registers itself in its constructor.
        nextSpawner();
    }
}
