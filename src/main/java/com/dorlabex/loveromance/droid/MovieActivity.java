/*
 * Plays the bundled "mov.mp4" full screen on a SurfaceView sized to 16:9, then finishes on
 * completion, on a load error or when the user confirms a skip. Playback begins in surfaceCreated
 * and the player is torn down in surfaceDestroyed. Skip and sound controls are toggled by taps and
 * hidden again after 4 seconds by a background thread that posts back through the main-thread
 * Handler. Sound off works by zeroing the device-wide music stream through setMuted, which
 * surfaceDestroyed undoes. A wake lock is held from onResume to onPause, and lifecycle events are
 * forwarded to TrackingManager.
 */
package com.dorlabex.loveromance.droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.misc.ScreenMetrics;
import com.dorlabex.loveromance.droid.trackings.TrackingManager;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class MovieActivity extends Activity implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {

    private static final String LOG_TAG = MovieActivity.class.getSimpleName();

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private PowerManager.WakeLock wl;
    /**
     * Stays 0 or 1 so a second mute cannot overwrite volumeBeforeMute with 0: mute takes it 0 to 1
     * and saves the level, a repeat mute is ignored, unmute takes it 1 to 0 and restores.
     */
    private int muteCount = 0;
    private int volumeBeforeMute;
    private boolean soundOn = false;
    private Thread hideThread = null;
    /**
     * Created on the thread that builds the activity, the main thread, so runnables posted from
     * hideThread touch views safely.
     */
    private Handler handler = new Handler();

    private void setMuted(boolean mute) {
        boolean execute = false;
        if (mute) {
            if (muteCount == 0) {
                muteCount++;
                execute = true;
            }
        } else {
            if (muteCount == 1) {
                muteCount--;
                execute = true;
            }
        }
        if (execute) {
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (mute) {
                // Muting writes 0 to the global music stream, which affects every app, so the
                // user's level is kept for the unmute.
                volumeBeforeMute = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                // Unmuting restores the volume that was in effect before muting.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
            }
        }
    }

    /**
     * Each call restarts the 4-second timer: interrupting the previous thread makes its sleep
     * throw InterruptedException, which is swallowed, so only the latest thread hides the
     * controls.
     */
    public void scheduleControlsHide() {

        if (hideThread != null) {
            hideThread.interrupt();
        }

        hideThread = new Thread() {

            private void hideControls() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Visibility is checked again on the main thread because the user may have
                        // hidden the controls meanwhile, and toggling would then show them.
                        if (areControlsVisible()) {
                            toggleControls();
                        }
                    }
                });
            }

            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                    hideControls();
                } catch (InterruptedException ex) {
                } catch (Exception ex) {
                    hideControls();
                }
            }
        };

        hideThread.start();
    }

    /**
     * Playback starts with sound on, so the stream is unmuted.
     */
    public void onPlaybackStart(Context context) {
        soundOn = true;
        setMuted(!soundOn);
        scheduleControlsHide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie);

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity as the callback makes surfaceCreated start playback once the
        // surface exists.
        surfaceHolder.addCallback(this);
        applyAspectRatio(surfaceView);

        TrackingManager.getInstance().onCreate(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        TrackingManager.getInstance().onResume(this);
        super.onResume();
        acquireWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
        TrackingManager.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackingManager.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingManager.getInstance().onStop(this);
    }

    private void acquireWakeLock() {
        // Releasing first means repeated onResume calls replace the lock instead of holding two.
        releaseWakeLock();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, LOG_TAG);
        wl.acquire();
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseWakeLock() {
        if (wl != null) {
            wl.release();
            wl = null;
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void applyAspectRatio(SurfaceView surfaceView) {
        ScreenMetrics.reset();
        ScreenMetrics sm = ScreenMetrics.getInstance();
        // Zero metrics would divide by zero below, so the layout is left untouched.
        if ((sm.getLongSide() > 0) && (sm.getShortSide() > 0)) {
            LogUtil.logVerbose(LOG_TAG, "Longer = " + ScreenMetrics.getInstance().getLongSide());
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // The 16:9 box fills the long side when the screen is narrower than 16:9, else the
            // short side: 1280x800 (1.6) gives 1280x720, 2340x1080 (about 2.17) gives 1920x1080.
            if ((((double) sm.getLongSide()) / sm.getShortSide()) < (16.0 / 9.0)) {
                lp.width = sm.getLongSide();
                lp.height = (int) (lp.width / (16.0 / 9.0));
            } else {
                lp.height = sm.getShortSide();
                lp.width = (int) (lp.height * (16.0 / 9.0));
            }
            surfaceView.setLayoutParams(lp);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            this.mediaPlayer = new MediaPlayer();
            // The descriptor is closed in finally right after setDataSource, which needs only its
            // values; prepare then blocks until the file is ready.
            AssetFileDescriptor afd = getAssets().openFd("mov.mp4");
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepare();
            mediaPlayer.start();
            onPlaybackStart(this);
            // Returning on success skips the finish() below, which only runs after one of the
            // caught exceptions was logged.
            return;
        } catch (IllegalArgumentException e) {
            LogUtil.logVerboseWithThrowable(LOG_TAG, "", e);
        } catch (IllegalStateException e) {
            LogUtil.logVerboseWithThrowable(LOG_TAG, "", e);
        } catch (IOException e) {
            LogUtil.logVerboseWithThrowable(LOG_TAG, "", e);
        }

        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is released, and the music stream unmuted, as soon as the surface goes away,
        // as it does when the activity is left or finished. The next surfaceCreated builds a new
        // player, which plays the movie from the start again with sound on.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setMuted(false);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        // Back key-down opens the skip dialog instead of leaving at once; every other event goes
        // to the default dispatch.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            showSkipDialog();
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    public void showSkipDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setMessage(AppUtils.getLocalizedString(R.string.skip_movie));

        adb.setPositiveButton(AppUtils.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }

        });

        // A null listener makes "No" just dismiss the dialog and leave playback running.
        adb.setNegativeButton(AppUtils.getLocalizedString(R.string.no), null);
        adb.create();
        adb.show();
    }

    private boolean areControlsVisible() {
        ImageView btnSkip = (ImageView) findViewById(R.id.img_btn_skip);
        ImageView btnSound = (ImageView) findViewById(R.id.img_btn_sound);

        boolean visible = false;
        // Controls count as visible if either button shows.
        if ((btnSkip.getVisibility() == View.VISIBLE) || (btnSound.getVisibility() == View.VISIBLE)) {
            visible = true;
        }

        return visible;
    }

    private void toggleControls() {
        ImageView btnSkip = (ImageView) findViewById(R.id.img_btn_skip);
        ImageView btnSound = (ImageView) findViewById(R.id.img_btn_sound);

        // The skip button's state decides the direction; both buttons always change together, and
        // showing them refreshes the sound icon and restarts the hide timer.
        if (btnSkip.getVisibility() == View.GONE) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSound.setVisibility(View.VISIBLE);
            if (soundOn) {
                btnSound.setImageResource(R.drawable.movie_vol_on);
            } else {
                btnSound.setImageResource(R.drawable.movie_vol_off);
            }
            scheduleControlsHide();
        } else {
            btnSkip.setVisibility(View.GONE);
            btnSound.setVisibility(View.GONE);
        }
    }

    // ----- Handling of user input -----

    public void onClickSurface(View view) {
        toggleControls();
    }

    /**
     * The skip button is only tappable while visible, so toggleControls here hides the controls
     * behind the dialog.
     */
    public void onClickSkipBtn(View view) {
        showSkipDialog();
        toggleControls();
    }

    public void onClickSoundBtn(View view) {
        soundOn = !soundOn;
        // Turning sound off mutes the stream and turning it on restores it.
        setMuted(!soundOn);
        toggleControls();
    }

}
