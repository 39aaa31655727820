/*
 * Shows a splash view for about six seconds in three chained 2-second phases, fade in, hold and
 * fade out, each started from the previous animation's onAnimationEnd. After the fade-out the
 * activity finishes and starts MainActivity.
 */
package com.dorlabex.loveromance.droid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * スプラッシュ
 * 
 */

public class SplashActivity extends Activity {

    private View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        splashView = findViewById(R.id.splash);
        fadeIn();
    }

    private void fadeIn() {
        animateAlpha(splashView, 0.0f, 1.0f, 2000, new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                hold();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void hold() {
        // An alpha animation from 1 to 1 changes nothing visible and serves as a 2-second timer
        // before the fade-out.
        animateAlpha(splashView, 1.0f, 1.0f, 2000, new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void fadeOut() {
        animateAlpha(splashView, 1.0f, 0.0f, 2000, new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                launchMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void animateAlpha(View target, float from, float to, long duration, Animation.AnimationListener listener) {
        AlphaAnimation aa = new AlphaAnimation(from, to);
        aa.setDuration(duration);
        // Keeping the end alpha holds the view at full opacity between phases and invisible after
        // the fade-out, instead of snapping back.
        aa.setFillAfter(true);
        aa.setAnimationListener(listener);
        target.startAnimation(aa);
    }

    private void launchMain() {
        // Finishing the splash keeps it off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
        Intent intent = new Intent(getApplication(), MainActivity.class);
        startActivity(intent);
    }

}
