/*
 * Downloads one sound into the app's private files directory on an AsyncTask worker thread. It
 * reports percentage progress and the final result back on the main thread. After the transfer,
 * the file's MD5 is checked against the expected sum. A mismatch, including a partial file after
 * an IOException, deletes the file and reports null. Each instance can be started once, since
 * AsyncTask runs only once.
 */
package com.dorlabex.loveromance.droid.sound;

import android.content.Context;
import android.os.AsyncTask;

import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.misc.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SoundDownloader extends AsyncTask<SoundResource, Integer, SoundResource> {

    private static final String tag = SoundDownloader.class.getSimpleName();

    public static interface DownloadListener {

        void onProgress(int percentage);

        void onFinished(SoundResource loadedSound);
    }

    private DownloadListener listener;

    @Override
    protected SoundResource doInBackground(SoundResource... params) {
        // Runs on the worker thread. Only the first resource passed is downloaded.
        return downloadSound(params);
    }

    @Override
    protected void onPostExecute(SoundResource result) {
        onDownloadFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onDownloadProgress(values);
    }

    public void start(SoundResource sound, DownloadListener listener) {
        this.listener = listener;
        execute(sound);
    }

    protected SoundResource downloadSound(SoundResource... params) {
        SoundResource result = params[0];
        try {
            // An IO failure is only logged. The checksum check below then rejects any incomplete
            // file.
            fetchToFile(new URL(result.getUrl()), result.getFileName());
        } catch (IOException e) {
            LogUtil.logVerboseWithThrowable(tag, "", e);
        }

        if (!result.isChecksumValid()) {
            LogUtil.logVerbose(tag, "checksum invalid. delete: " + result);
            result.getLocalFile().delete();
            result = null;
        }
        return result;
    }

    private void fetchToFile(URL url, String file) throws IOException {
        URLConnection conn = url.openConnection();
        conn.connect();
        int fileSize = conn.getContentLength();

        InputStream inputStream = conn.getInputStream();
        // Removes any old copy first. openFileOutput writes into the same files directory that
        // getLocalPath points to.
        MyApplication.getInstance().deleteFile(file);
        OutputStream outputStream = MyApplication.getInstance().openFileOutput(file, Context.MODE_PRIVATE);

        byte data[] = new byte[1024];
        long read = 0;

        int len = 0;
        LogUtil.logVerbose(tag, "downloading: " + url);
        try {
            while ((len = inputStream.read(data)) != -1) {
                read += len;
                // An unknown length (-1) reports 0 until the download ends.
                int percentage = (fileSize > 0) ? (int) ((float) read / fileSize * 100.0f) : 0;
                publishProgress(percentage);
                outputStream.write(data, 0, len);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    protected void onDownloadFinished(SoundResource sound) {
        super.onPostExecute(sound);
        LogUtil.logVerbose(tag, "onPostExecute");
        if (listener != null) {
            listener.onFinished(sound);
            // Clearing the listener makes onFinished fire at most once.
            listener = null;
        }
    }

    protected void onDownloadProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        if (listener != null) {
            listener.onProgress(progress[0]);
        }
    }
}
