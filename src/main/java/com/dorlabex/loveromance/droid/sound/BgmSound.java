/*
 * Background music backed by a looping MediaPlayer that plays the downloaded local file; the
 * SoundPool parameters are ignored. load prepares the player once, play restarts it from the
 * beginning at full volume, and stop fades it out over one second before pausing. A paused player
 * stays prepared, so a later play reuses it.
 */
package com.dorlabex.loveromance.droid.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.misc.MyApplication;

import java.io.IOException;

public class BgmSound extends SoundResource {

    private static final String tag = BgmSound.class.getSimpleName();

    private MediaPlayer mediaPlayer;

    public BgmSound(String name, String sum) {
        super(name, sum);
    }

    @Override
    public void load(SoundPool soundPool) {
        // Loading happens only once. A prepared player is kept, and later calls return
        // immediately.
        if (mediaPlayer == null) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setLooping(true);
                mp.setDataSource(getLocalPath());
                // prepare is synchronous, so the file is read on the calling thread.
                mp.prepare();

                mediaPlayer = mp;
                LogUtil.logVerbose(tag, "prepared: " + getUrl());
            } catch (IllegalArgumentException e) {
                LogUtil.logVerboseWithThrowable(tag, "", e);
            } catch (SecurityException e) {
                LogUtil.logVerboseWithThrowable(tag, "", e);
            } catch (IllegalStateException e) {
                LogUtil.logVerboseWithThrowable(tag, "", e);
            } catch (IOException e) {
                LogUtil.logVerboseWithThrowable(tag, "", e);
            }
            // A player that failed to prepare is not kept, so it is released here.
            if (mediaPlayer != mp) {
                mp.release();
            }
        }
    }

    @Override
    public boolean play(SoundPool soundPool) {
        boolean result = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1.0f, 1.0f);
            // Always restarts from the start, including after a fade-out pause.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();

            result = true;
            LogUtil.logVerbose(tag, "started: " + getUrl());
        }

        return result;
    }

    @Override
    public void stop(final Runnable onStopped) {
        if (mediaPlayer != null) {
            // Without a prepared player, onStopped is never invoked.
            fadeOut(1000, onStopped);
        }
    }

    private void fadeOut(final int duration, final Runnable onFinished) {
        LogUtil.logVerbose(tag, "fadeOut start: " + duration);

        final float volume = getSystemVolumeRatio();
        // The Handler binds to the calling thread's Looper, and each tick runs there.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            private float remaining = duration, currentVolume = 0.0f;

            @Override
            public void run() {
                // A player that is not playing is started so that the fade continues audibly.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }

                remaining -= 100.0f;
                // Volume scales linearly from the system music ratio down to zero. With duration
                // 1000 and ratio 0.5, the first tick gives 900 remaining and volume 0.45, and the
                // tenth tick gives 0.
                currentVolume = volume * remaining / duration;
                mediaPlayer.setVolume(currentVolume, currentVolume);

                // When remaining reaches zero, the player is paused rather than released, and only
                // then is onFinished run.
                if (remaining > 0) {
                    handler.postDelayed(this, 100);
                } else {
                    mediaPlayer.pause();
                    if (onFinished != null) {
                        onFinished.run();
                    }

                    LogUtil.logVerbose(tag, "fadeOut end: " + duration);
                }
            }
        }, 100);
    }

    private static float getSystemVolumeRatio() {
        AudioManager audio = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The current music stream volume as a fraction of its maximum, for example 6 of 15 giving
        // 0.4.
        return (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected String getType() {
        return "bgm";
    }

}
