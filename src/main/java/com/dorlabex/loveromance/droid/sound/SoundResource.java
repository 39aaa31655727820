/*
 * Base for downloadable sounds, with subclasses deciding how to load, play and stop. A resource
 * derives its server URL and local file from its type and name. download either loads straight
 * from a file whose MD5 matches the expected sum, or runs a SoundDownloader and loads when that
 * succeeds. Its downloading and progress fields drive the manager's aggregate progress and its
 * completion check.
 */
package com.dorlabex.loveromance.droid.sound;

import android.content.Context;
import android.media.SoundPool;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.misc.MyApplication;

import java.io.File;

public abstract class SoundResource {

    private static final String tag = SoundResource.class.getSimpleName();

    private String name;
    private String sum;

    /**
     * Starts true, so a sound that was registered but never asked to download counts as in
     * progress. Progress starts at 100, so a sound loaded from disk counts as complete.
     */
    private boolean downloading = true;
    private int progress = 100;

    protected abstract String getType();

    public abstract void load(SoundPool soundPool);

    public abstract void stop(Runnable onStopped);

    public abstract boolean play(SoundPool soundPool);

    public SoundResource(String name, String sum) {
        this.name = name;
        this.sum = sum;
    }

    /**
     * Returns true only when a network download was started. In that case the listener callbacks
     * arrive later on the main thread.
     */
    public boolean download(final SoundPool soundPool, final SoundDownloader.DownloadListener listener) {
        boolean result = false;

        if (isChecksumValid()) {
            load(soundPool);
            downloading = false;

            LogUtil.logVerbose(tag, "checksum valid, already downloaded: " + this);
        } else {
            downloading = true;
            progress = 0;

            SoundDownloader dl = new SoundDownloader();

            LogUtil.logVerbose(tag, "starting download: " + this);

            dl.start(this, new SoundDownloader.DownloadListener() {

                @Override
                public void onProgress(int percentage) {
                    progress = percentage;

                    listener.onProgress(progress);
                }

                @Override
                public void onFinished(SoundResource loadedSound) {
                    // Cleared even on failure, so the manager can still detect completion.
                    downloading = false;
                    if (loadedSound != null) {
                        load(soundPool);
                    }

                    listener.onFinished(loadedSound);
                }
            });

            result = true;
        }

        return result;
    }

    public String getUrl() {
        // Names begin with "/", so type "se" and name "/menu_on.ogg" end in "se/menu_on.ogg".
        return MainActivity.BASE_URL + "project/cmnsnds/" + getType() + name;
    }

    public String getLocalPath() {
        return getFilesDirPath() + "/" + getFileName();
    }

    public String getFileName() {
        // openFileOutput rejects path separators, so "/" becomes "__": "se" plus "/menu_on.ogg"
        // gives "se__menu_on.ogg".
        return getType() + name.replaceAll("/", "__");
    }

    private static String getFilesDirPath() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    protected static Context getContext() {
        return MyApplication.getInstance();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getProgress() {
        return progress;
    }

    public File getLocalFile() {
        return new File(getLocalPath());
    }

    public boolean isChecksumValid() {
        boolean result = false;

        if (!AppUtils.isEmpty(sum)) {
            File file = getLocalFile();
            if (file.exists()) {
                // An exact string comparison with the uppercase MD5 hex. An empty sum, a missing
                // file or a null digest all count as invalid.
                result = sum.equals(FileChecksum.computeFileMd5(file.getAbsolutePath()));
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "Sound [name=" + name + ", sum=" + sum + ", type=" + getType() + "]";
    }

    public boolean isSameSound(SoundResource newSound) {
        // Two sounds are the same only when name, sum and type all match.
        return newSound != null && newSound.name.equals(name) && newSound.sum.equals(sum) && newSound.getType().equals(getType());
    }

}
