/*
 * Sprite that shows the back drawable on the VERY_LOW render layer, which RenderQueue paints
 * beneath the higher layers.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.minigame.ringo.render.Renderable;

public class Background extends Sprite {
    @Override
    protected int getDrawableId() {
        return R.drawable.back;
    }

    @Override
    protected Renderable.Layer getLayer() {
        return Renderable.Layer.VERY_LOW;
    }

    @Override
    public void reset() {
        super.reset();
        // Set after super.reset so that this fixed position is the one that holds.
        setPosition(160.0F, 206.0F);
    }
}
