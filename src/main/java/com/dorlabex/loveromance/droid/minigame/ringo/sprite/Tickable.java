/*
 * Single callback that the timers, spawners and popups here implement to react to a tick.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public interface Tickable {
    public void tick();
}
