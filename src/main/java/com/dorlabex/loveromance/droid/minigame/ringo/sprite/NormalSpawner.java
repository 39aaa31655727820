/*
 * Spawner chain that drops a TimeBonusItem and then starts another NormalSpawner.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public class NormalSpawner extends Spawner {
    @Override
    protected FallingItem createItem() {
        return new TimeBonusItem();
    }

    @Override
    protected Spawner nextSpawner() {
        return new NormalSpawner();
    }

    @Override
    protected long getDelay() {
        // For example, randomInt returning 1 gives (1 + 9) * 1000 = 10000 ms.
        return (GameController.getInstance().randomInt(3) + 9) * 1000;
    }
}
