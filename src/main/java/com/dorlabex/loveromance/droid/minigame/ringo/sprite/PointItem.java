/*
 * Regular falling item: catching it scores through the paddle and removes it, while letting it
 * reach the ground resets the paddle's combo.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public class PointItem extends FallingItem {
    @Override
    protected int getDrawableId() {
        return R.drawable.ringo;
    }

    @Override
    protected void onCatch(Paddle player) {
        player.onCatch();
        // Removal stops its updates after this render, so onCatch runs once.
        SceneManager.getInstance().remove(this);
    }

    @Override
    protected void onHitGround() {
        GameController.getInstance().getPlayer().resetCombo();
    }
}
