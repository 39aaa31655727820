/*
 * Falling item that shrinks the paddle when caught, with a 10 by 10 hit box instead of 20.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public class SizeItem extends FallingItem {
    @Override
    protected int getDrawableId() {
        return R.drawable.ringod;
    }

    @Override
    protected void onCatch(Paddle player) {
        // A SMALL paddle is not shrunk and the item is not removed, so it keeps falling until it
        // leaves the paddle or reaches the ground.
        if (player.getPaddleSize() != PaddleSize.SMALL) {
            player.shrink();
            SceneManager.getInstance().remove(this);
        }
    }

    @Override
    public double getHitWidth() {
        return 10;
    }
    
    @Override
    public double getHitHeight() {
        return 10;
    }
}
