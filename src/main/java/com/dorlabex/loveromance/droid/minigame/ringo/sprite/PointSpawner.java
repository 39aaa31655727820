/*
 * Spawner chain of PointItems that uses the default delay from Spawner.getDelay.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public class PointSpawner extends Spawner {
    @Override
    protected FallingItem createItem() {
        return new PointItem();
    }

    @Override
    protected Spawner nextSpawner() {
        return new PointSpawner();
    }
}
