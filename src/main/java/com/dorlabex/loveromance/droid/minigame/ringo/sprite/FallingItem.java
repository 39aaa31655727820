/*
 * Base for items that fall from the top and end in either a catch or a ground hit. Constructing
 * one registers it with SceneManager on the MID layer, so its reset runs and it starts falling at
 * the next render.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public abstract class FallingItem extends Sprite {
    public FallingItem() {
        SceneManager.getInstance().add(this);
    }

    @Override
    public void reset() {
        // Speed is read only once, at reset, from the paddle's current value.
        float fallSpeed = getFallSpeed();
        setPosition(getStartX(), 0);
        setVelocity(0, fallSpeed);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        Paddle player = GameController.getInstance().getPlayer();
        // The catch is checked before the ground, so an item that overlaps the paddle at y 360
        // counts as caught; onCatch decides whether the item is removed.
        if (player.getBounds().intersect(getBounds())) {
            onCatch(player);
        } else if (getY() >= 360.0F) {
            onHitGround();
            SceneManager.getInstance().remove(this);
        }
    }

    protected void onHitGround() {
    }

    /**
     * Called on every update while the item overlaps the paddle and has not been removed.
     */
    protected abstract void onCatch(Paddle player);

    @Override
    public double getHitWidth() {
        return 20;
    }

    @Override
    public double getHitHeight() {
        return 20;
    }

    protected float getFallSpeed() {
        return GameController.getInstance().getPlayer().computeSpeed();
    }

    // one of three 90-wide lanes, with a random offset inside it
    protected float getStartX() {
        // For example, lane 2 with an offset of 35 gives 2 * 90 + 20 + 35 = 235.
        return GameController.getInstance().randomLane() * 90.0F + 20.0F
                + GameController.getInstance().randomInt(80);
    }
}
