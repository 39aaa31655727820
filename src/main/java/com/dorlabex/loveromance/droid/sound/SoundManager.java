/*
 * JavaScript bridge between the page and native audio. The page sends a comma-separated list of
 * type:name:sum entries, which are registered by URL and downloaded, or loaded if already on disk,
 * while aggregate progress and completion are pushed back as JavaScript calls. Playback requests
 * then look sounds up by type and name. Background music switches through a fade-out of the
 * current track, and effects play through one shared SoundPool that clear releases and rebuilds.
 */
package com.dorlabex.loveromance.droid.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.misc.AppUtils;

import java.util.Map;
import java.util.TreeMap;

public class SoundManager {

    private static final String TAG = SoundManager.class.getSimpleName();

    /**
     * Filled from the page's bridge thread and read on the main thread, so it is used under this
     * object's lock.
     */
    private final Map<String, SoundResource> soundMap = new TreeMap<String, SoundResource>();
    private MainActivity mainActivity;

    /**
     * Up to 10 simultaneous streams on the music stream. Sample ids loaded into it become invalid
     * once clear replaces the pool.
     */
    private SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

    private SoundResource currentBGM;

    /**
     * Gates the effects played through playSE. It is set by updateYsndParam.
     */
    private boolean isYsndONMypage = true;

    private long lastDecideTimeMillis = 0;

    public SoundManager(MainActivity activity) {
        mainActivity = activity;
    }

    public synchronized void clear() {
        // Starts the BGM fade before the sounds are dropped. The fade keeps its own player
        // reference, so it still completes.
        stopCurrentBGM(null);
        soundMap.clear();

        soundPool.release();
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    public void onResume() {
    }

    public void onPause() {
        stopBGM();
    }

    /**
     * Returns null for any type other than "bgm" or "se".
     */
    private SoundResource createSound(String type, String name, String sum) {
        SoundResource s = null;
        if ("bgm".equals(type)) {
            s = new BgmSound(name, sum);
        } else if ("se".equals(type)) {
            s = new SeSound(name, sum);
        }
        return s;
    }

    private void addSoundsToMap(String list) {
        // An entry like "bgm:/title.ogg:<md5>" is split into type, name and sum. Entries without
        // exactly three parts, or with an unknown type, are skipped.
        String[] ss = list.split(",");
        for (String s : ss) {
            String[] t = s.split(":");
            if (t.length == 3) {
                String type = t[0];
                String name = t[1];
                String sum = t[2];
                SoundResource sound = createSound(type, name, sum);
                // An identical sound already registered is skipped, but the same URL with a
                // different sum replaces the old entry.
                if (sound != null && !isContainInSoundMap(sound)) {
                    final String key = sound.getUrl();
                    soundMap.put(key, sound);
                    Log.v(TAG, "sound added: " + key + " -> " + sound);
                }
            }
        }
    }

    private boolean isContainInSoundMap(SoundResource sound) {
        String key = sound.getUrl();
        return sound.isSameSound(soundMap.get(key));
    }

    /**
     * Asks every registered sound to download. Sounds already valid on disk just load and report
     * false, so the return is true only if at least one network download began.
     */
    private boolean startDownload() {
        boolean downloadStarted = false;
        for (String url : soundMap.keySet()) {
            boolean result = soundMap.get(url).download(soundPool, new SoundDownloader.DownloadListener() {

                @Override
                public void onProgress(int percentage) {
                    // The average of all sounds' progress, not just this sound's.
                    String js = "javascript:onSoundDownloadProgressUpdated(" + calcTotalDownloadProgress() + ")";
                    AppUtils.loadUrlOnUiThread(mainActivity, js);
                }

                @Override
                public void onFinished(SoundResource loadedSound) {
                    // Runs after each download ends. The page is notified only when no registered
                    // sound is still downloading.
                    if (isAllDownloadCompleted()) {
                        Log.v(TAG, "all downloads completed.");
                        AppUtils.loadUrlOnUiThread(mainActivity, "javascript:onSoundDownloadCompleted()");
                    }
                }
            });

            downloadStarted |= result;
        }
        Log.v(TAG, "startToLoadSounds returns " + downloadStarted);

        return downloadStarted;
    }

    @JavascriptInterface
    public void stopBGM() {
        Log.v(TAG, "stopBGM");
        stopCurrentBGM(null);
    }

    @JavascriptInterface
    public synchronized boolean startToLoadSounds(String list) {
        Log.v(TAG, "startToLoadSounds: " + list);
        addSoundsToMap(list);
        return startDownload();
    }

    private synchronized boolean isAllDownloadCompleted() {
        boolean completed = true;
        for (String url : soundMap.keySet()) {
            // Each sound leaves the downloading state once it has loaded from disk or its download
            // has ended.
            if (soundMap.get(url).isDownloading()) {
                completed = false;
                break;
            }
        }
        return completed;
    }

    private synchronized int calcTotalDownloadProgress() {
        int totalProgress;
        if (soundMap.size() == 0) {
            totalProgress = 100;
        } else {
            int n = 0;
            for (String url : soundMap.keySet()) {
                n += soundMap.get(url).getProgress();
            }
            // The integer average over all sounds. Sounds at 100, 50 and 0 give 50, and an empty
            // map counts as 100.
            totalProgress = n / soundMap.size();
        }

        return totalProgress;
    }

    private void stopCurrentBGM(final Runnable onStopped) {
        if (currentBGM != null) {
            currentBGM.stop(new Runnable() {

                @Override
                public void run() {
                    Log.v(TAG, "stopped, currentBGM = null;");
                    // currentBGM is cleared only after the fade completes, so a new track cannot
                    // start over the old one.
                    currentBGM = null;
                    if (onStopped != null) {
                        onStopped.run();
                    }
                }
            });
        }
    }

    private synchronized SoundResource findSoundFromMap(String type, String name) {
        SoundResource sound = null;

        // Builds a throwaway resource only to derive the map key from type and name. The sum is
        // not needed for that.
        SoundResource params = createSound(type, name, null);
        if (params != null) {
            String key = params.getUrl();
            sound = soundMap.get(key);
        }

        return sound;
    }

    @JavascriptInterface
    public void updateBGM(String name) {
        Log.v(TAG, "updateBGM: " + name);
        final SoundResource sound = findSoundFromMap("bgm", name);

        if (sound != null) {
            Runnable startBGM = new Runnable() {

                @Override
                public void run() {
                    // currentBGM is set only if playback actually started, so a sound whose player
                    // failed to prepare is never made current.
                    if (sound.play(soundPool)) {
                        currentBGM = sound;
                    }
                }
            };

            if (currentBGM == null) {
                startBGM.run();
            } else {
                // そのほか場合は一旦フェードアウトします...
                stopCurrentBGM(startBGM);
            }
        }
    }

    @JavascriptInterface
    public void updateSE(String name) {
        Log.v(TAG, "updateSE: " + name);
        SoundResource sound = findSoundFromMap("se", name);
        if (sound != null) {
            sound.play(soundPool);
        }
    }

    private boolean isCurrentBGM(String name) {
        boolean result = false;
        if (currentBGM != null) {
            SoundResource newbgm = findSoundFromMap("bgm", name);
            if (newbgm != null) {
                // SoundResource does not override equals here, so this is an identity check
                // against the registered instance.
                result = currentBGM.equals(newbgm);
            }
        }
        return result;
    }

    @JavascriptInterface
    public void updateYsndBGM(String name) {
        Log.v(TAG, "updateYsndBGM: " + name);
        if (name.equals("stop")) {
            stopBGM();
        } else if (isCurrentBGM(name)) {
            Log.v(TAG, "same BGM: " + name);
        } else {
            updateBGM(name);
        }
    }

    @JavascriptInterface
    public void updateYsndParam(String param) {
        Log.v(TAG, "updateYsndParam: " + param);
        // Only a 3-character parameter is used. Its middle character '1' enables effects and
        // anything else disables them.
        if (param != null && param.length() == 3) {
            isYsndONMypage = param.charAt(1) == '1';
            Log.v(TAG, "update: " + "isYsndONMypage = " + isYsndONMypage);
        }
    }

    private void playSE(String name) {
        if (isYsndONMypage) {
            updateSE(name);
        }
    }

    public void playSEMenuOpen() {
        playSE("/menu_on.ogg");
    }

    public void playSEMenuClose() {
        playSE("/menu_off.ogg");
    }

    public void playSEDecide() {
        long current = System.currentTimeMillis();
        // Throttles the sound to once per 2 seconds. Calls at 0 ms, 1500 ms and 2100 ms play at 0
        // and 2100 only, since the timestamp updates only when the sound plays.
        if (current - lastDecideTimeMillis < 2 * 1000) {
            // do nothing
        } else {
            playSE("/decision_mypage.ogg");
            lastDecideTimeMillis = current;
        }
    }

}
