package com.dorlabex.loveromance.droid.minigame.ringo.render;

import java.util.Comparator;

/**
 * Orders renderables by layer, lowest layer first, then by the order in
 * which they were queued.
 */
public class DrawOrderComparator implements Comparator<Renderable> {
    @Override
    public int compare(Renderable s1, Renderable s2) {
        return compareRenderables(s1, s2);
    }

    public int compareRenderables(Renderable s1, Renderable s2) {
        // Subtracting in reverse means a higher ordinal sorts first, so VERY_LOW is drawn before
        // EXTREMERY_HIGH, which puts it underneath.
        int layerDiff = s2.getLayer().ordinal() - s1.getLayer().ordinal();
        if (layerDiff != 0)
            return layerDiff;

        // Within a layer, a lower queue order draws first. Equal orders compare as 0, and a
        // TreeSet then drops the second item.
        long zIndexDiff = s1.getOrder() - s2.getOrder();
        if (zIndexDiff > 0)
            return 1;
        if (zIndexDiff < 0)
            return -1;
        return 0;
    }
}
