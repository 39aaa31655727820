/*
 * Root layer of the minigame. Its reset publishes it as the shared instance, registers the render
 * queue, input, paddle and background with SceneManager, and creates the first spawners and item.
 * Other classes reach the paddle, the input and the random helpers through getInstance, which
 * returns null until reset has run.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.sprite;

import android.graphics.Canvas;

import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.minigame.ringo.GameActivity;
import com.dorlabex.loveromance.droid.minigame.ringo.render.RenderQueue;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.GameLayer;
import com.dorlabex.loveromance.droid.minigame.ringo.scene.SceneManager;

public class GameController implements GameLayer {
    private static GameController instance;

    private final DirectionInput dirInput = new DirectionInput();
    private final Paddle player = new Paddle();

    /**
     * -1 matches no lane, so the first randomLane call accepts any draw.
     */
    private int lastLane = -1;

    public static GameController getInstance() {
        return instance;
    }

    public int randomInt(int range) {
        return AppUtils.nextRandom(range);
    }

    public int randomLane() {
        int lane;
        // Redraws until the lane differs from the previous one; after lane 1, for example, a draw
        // of 1 is rejected and a draw of 2 is returned.
        do {
            lane = randomInt(3);
        } while (lane == lastLane);
        lastLane = lane;
        return lane;
    }

    public void updateScore() {
        GameActivity game = GameActivity.getInstance();
        if (game != null) {
            game.updatePoints(player.getPoints());
        }
    }

    private void syncScore() {
        GameActivity game = GameActivity.getInstance();
        if (game != null) {
            player.setCombo(game.getCombo());
        }
    }

    @Override
    public void reset() {
        // Set before anything is registered, because registered layers and spawners call
        // getInstance from their own reset and update.
        instance = this;

        // These calls only queue the layers; SceneManager resets and activates them at the next
        // render.
        SceneManager.getInstance().add(RenderQueue.getInstance(), Layer.VERY_LOW);
        SceneManager.getInstance().add(dirInput, Layer.VERY_HIGH);
        SceneManager.getInstance().add(player, Layer.HIGH);
        SceneManager.getInstance().add(new Background());

        // Copies the combo kept by the activity into the paddle, if an activity exists.
        syncScore();

        // No field here keeps these objects; FallingItem's constructor registers each item itself.
        new PointSpawner();
        new NormalSpawner();
        new TimedSpawner(true);
        new FastPointItem();
    }

    public DirectionInput getDirInput() {
        return dirInput;
    }

    public Paddle getPlayer() {
        return player;
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
