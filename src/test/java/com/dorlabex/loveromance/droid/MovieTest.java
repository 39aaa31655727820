/*
 * Drives MovieActivity, with Robolectric's media player reporting a 10 s clip and the surface
 * callbacks fired by hand, as a host would when a surface appears or goes. One test covers the
 * controls: the skip button hiding on its own, a tap showing the sound button, and muting and
 * unmuting read back as the music stream volume. It also covers the finish at the end of the clip
 * and the restoring of the volume when the surface is destroyed. The other test covers the skip
 * prompt from the back key and the skip button.
 */
package com.dorlabex.loveromance.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The intro movie. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    private MovieActivity movie;
    private ImageView skip;
    private ImageView sound;

    @Before
    public void setUp() {
        // the host's media framework reads the asset: a movie of 10 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        movie = Robolectric.buildActivity(MovieActivity.class).setup().get();
        skip = (ImageView) movie.findViewById(R.id.img_btn_skip);
        sound = (ImageView) movie.findViewById(R.id.img_btn_sound);
        SurfaceView surface = (SurfaceView) movie.findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        // The fake holder calls no callback itself, so surfaceCreated is sent to each registered
        // one.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private int musicVolume() {
        return ((AudioManager) movie.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void playsWithControlsThatHideToggleAndMuteThenEnds() throws Exception {
        ((AudioManager) movie.getSystemService(AudioManager.class)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        assertFalse(movie.isFinishing());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // waitFor sleeps real time between looper idles, up to 500 rounds of 20 ms.
        Host.waitFor(() -> skip.getVisibility() == View.GONE); // 4 s after the start
        assertEquals(View.GONE, sound.getVisibility());

        movie.findViewById(R.id.surface).performClick();
        assertEquals(View.VISIBLE, sound.getVisibility());
        assertEquals(R.drawable.movie_vol_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // Muting sets the stream to 0 and hides the button; the next tap shows the off drawable,
        // and unmuting restores 9.
        sound.performClick();
        assertEquals(0, musicVolume());
        assertEquals(View.GONE, sound.getVisibility());
        movie.findViewById(R.id.surface).performClick();
        assertEquals(R.drawable.movie_vol_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(9, musicVolume());

        // Muted again before the end, so the check after finishing sees 0 until the surface goes.
        movie.findViewById(R.id.surface).performClick();
        sound.performClick();
        // 11 s of looper time passes the 10 s clip, ending it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(movie.isFinishing());
        // the host takes the surface away from a finished activity: the user's level comes back
        assertEquals(0, musicVolume());
        SurfaceView surface = (SurfaceView) movie.findViewById(R.id.surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        assertEquals(9, musicVolume());
    }

    @Test
    public void skipAndBackAskAndYesCloses() {
        // Back asks with the skip_movie text; No leaves the movie running, while the skip button
        // followed by Yes finishes it.
        movie.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(movie.getString(R.string.skip_movie), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(movie.isFinishing());

        skip.performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(movie.isFinishing());
    }
}
