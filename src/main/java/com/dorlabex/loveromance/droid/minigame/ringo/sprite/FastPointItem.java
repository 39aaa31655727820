/*
 * PointItem that falls at the paddle's base speed and picks its offset within the lane with
 * randomInt(90) instead of 80.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

public class FastPointItem extends PointItem {

    @Override
    protected float getFallSpeed() {
        return GameController.getInstance().getPlayer().computeBaseSpeed();
    }

    @Override
    protected float getStartX() {
        return GameController.getInstance().randomLane() * 90.0F + 20.0F
                + GameController.getInstance().randomInt(90);
    }
}
