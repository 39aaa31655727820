/*
 * Singleton that runs the scene each frame. New layers wait in a pending set; at the start of the
 * next render they are reset and moved to the active set. Every active layer is then updated and
 * drawn in ZOrderComparator order, and layers marked dead are dropped at the end. Because add and
 * remove never touch the active set directly, layers can call them from their own reset, update or
 * draw.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.scene;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class SceneManager {
    private static SceneManager INSTANCE = new SceneManager();

    private SortedSet<SceneObject> pending;
    private SortedSet<SceneObject> active;
    private int idCounter;

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    private SceneManager() {
        pending = new TreeSet<>(new ZOrderComparator());
        active = new TreeSet<>(new ZOrderComparator());
    }

    public void add(GameLayer e) {
        add(e, GameLayer.Layer.MID);
    }

    private int nextId() {
        // Pre-increment, so the first id is 1; ids give layers on the same Layer their insertion
        // order.
        return ++idCounter;
    }

    public void add(GameLayer e, GameLayer.Layer layer) {
        int id = nextId();
        SceneObject sceneObject = new SceneObject();
        sceneObject.setId(id);
        sceneObject.setLayer(layer);
        sceneObject.setGameLayer(e);
        pending.add(sceneObject);
    }

    public void remove(GameLayer e) {
        findObject(e).setDead(true);
    }

    /**
     * Only active layers are searched, by identity; when none matches, the shared NONE object is
     * returned.
     */
    private SceneObject findObject(GameLayer e) {
        for (SceneObject sceneObject : active) {
            if (sceneObject.getGameLayer() == e) {
                return sceneObject;
            }
        }

        return SceneObject.NONE;
    }

    private void activatePending() {
        // Iterates a copy because reset may call add, which inserts into pending; layers added
        // that way are not in list, so removeAll leaves them pending until the next render.
        SortedSet<SceneObject> sorted = new TreeSet<>(new ZOrderComparator());
        sorted.addAll(pending);

        ArrayList<SceneObject> list = new ArrayList<>();
        for (SceneObject so : sorted) {
            so.getGameLayer().reset();
            list.add(so);
        }
        active.addAll(list);
        pending.removeAll(list);
    }

    private void updateAll(float delta) {
        for (SceneObject so : active) {
            so.getGameLayer().update(delta);
        }
    }

    private void drawAll(Canvas canvas) {
        for (SceneObject so : active) {
            so.getGameLayer().draw(canvas);
        }
    }

    /**
     * Dead objects are collected first and removed after the loop, because removing from a TreeSet
     * during for-each iteration throws ConcurrentModificationException.
     */
    private void removeDead() {
        ArrayList<SceneObject> list = new ArrayList<>();
        for (SceneObject so : active) {
            if (so.isDead()) {
                list.add(so);
            }
        }
        active.removeAll(list);
    }

    /**
     * A layer marked dead during update is still drawn once before removeDead drops it.
     */
    public void render(float delta, Canvas canvas) {
        activatePending();
        updateAll(delta);
        drawAll(canvas);
        removeDead();
    }

    public void clear() {
        // Pending layers are activated first so that they are also marked dead and removed;
        // activating them calls their reset, and the layers that those resets add are dropped.
        activatePending();
        for (SceneObject so : active) {
            remove(so.getGameLayer());
        }
        removeDead();
        pending.clear();
        // Ids restart at 1 after this; that is valid only because active and pending are now empty.
        idCounter = 0;
    }
}
