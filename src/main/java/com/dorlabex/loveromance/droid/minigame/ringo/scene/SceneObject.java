/*
 * Record that SceneManager wraps around each GameLayer: the layer and id that ZOrderComparator
 * sorts by, and the dead flag that removeDead checks.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.scene;

public class SceneObject {
    /**
     * Returned by SceneManager when no active object matches; its layer and game layer are null.
     */
    public static final SceneObject NONE = new SceneObject();

    private int id; // sceneman-assigned.

    private GameLayer.Layer layer;
    private GameLayer gameLayer;
    /**
     * Set by SceneManager.remove; the object leaves the active set at the end of that render.
     */
    private boolean dead;

    public GameLayer.Layer getLayer() {
        return layer;
    }

    public void setLayer(GameLayer.Layer layer) {
        this.layer = layer;
    }

    public GameLayer getGameLayer() {
        return gameLayer;
    }

    public void setGameLayer(GameLayer gameLayer) {
        this.gameLayer = gameLayer;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
