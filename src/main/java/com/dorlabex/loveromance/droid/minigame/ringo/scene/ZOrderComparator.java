/*
 * Orders scene objects by ascending Layer ordinal, so EXTREMERY_HIGH is updated and drawn first
 * and VERY_LOW last, then by ascending id, which is the order they were added.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.scene;

import java.util.Comparator;

public class ZOrderComparator implements Comparator<SceneObject> {
    @Override
    public int compare(SceneObject s1, SceneObject s2) {
        return compareObjects(s1, s2);
    }

    public int compareObjects(SceneObject s1, SceneObject s2) {
        if (s1 == s2) {
            return 0;
        } else {
            int layerDiff = s1.getLayer().ordinal() - s2.getLayer().ordinal();
            if (layerDiff != 0)
                return layerDiff;

            long zIndexDiff = s1.getId() - s2.getId();
            if (zIndexDiff > 0)
                return 1;
            else if (zIndexDiff < 0)
                return -1;
        }

        // Reached only for two distinct objects with the same layer and id, which the TreeSets
        // must never hold.
        throw new RuntimeException("equals: " + s1.getGameLayer() + " | "
                + s2.getGameLayer());
    }
}
