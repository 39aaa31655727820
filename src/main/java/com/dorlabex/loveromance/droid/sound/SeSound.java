/*
 * Short sound effect stored in the shared SoundPool: load registers the local file and keeps its
 * sample id, and play fires it once at full volume. Effects are not stopped.
 */
package com.dorlabex.loveromance.droid.sound;

import android.media.SoundPool;

import com.dorlabex.loveromance.droid.misc.LogUtil;

public class SeSound extends SoundResource {

    private static final String tag = BgmSound.class.getSimpleName();

    private int soundId;

    public SeSound(String name, String sum) {
        super(name, sum);
    }

    @Override
    public boolean play(SoundPool soundPool) {
        // Priority 0, no loop, normal rate. SoundPool returns stream id 0 when playback fails,
        // which becomes false.
        int streamId = soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        return streamId != 0;
    }

    @Override
    public void stop(Runnable onStopped) {
        // no-op
    }

    @Override
    public void load(SoundPool soundPool) {
        // Returns immediately while decoding continues asynchronously. The id stays 0 until load
        // is called.
        soundId = soundPool.load(getLocalPath(), 1);
        LogUtil.logVerbose(tag, "prepared: " + soundId);
    }

    @Override
    protected String getType() {
        return "se";
    }

}
