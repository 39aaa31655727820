/*
 * Tracks impression and click counts for one ad ID and mirrors them in SharedPreferences under
 * keys ending in the ID, in a preferences file whose name includes the hash of the base URL.
 * Counts start at -1, meaning unknown. The first impression sends an init POST instead of
 * counting, and a reply with rc "OK" supplies the starting counts. After that, each impression is
 * counted and, at most once a day, the counts are posted as a sync whose reply with rc "SYNC"
 * replaces the local counts. Clicks count only once the counts are known and reach the server only
 * with the next sync.
 */
package com.dorlabex.loveromance.droid.adv;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.misc.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

// data storage for one advertisement ID
public class AdvStorage {

    // string for server requests
    private static final String SYNC = "SYNC";
    // a day in milliseconds
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    // string for local storage
    private static final String PREFS_NAME = (
            AdvStorage.class.getSimpleName() + MainActivity.BASE_URL.hashCode());

    // must keep these properties in sync with local storage
    private long advID;
    /**
     * -1 means not yet known; hasCounts needs both counts off -1 before any counting starts.
     */
    private long imps = -1;
    private long clicks = -1;
    /**
     * A new storage with no saved lastPost takes its construction time, so it waits a full day
     * before its first sync.
     */
    private Date lastPost = new Date();

    public AdvStorage(long advID) {
        this.advID = advID;
    }

    /**
     * A null response or a different rc leaves the counts as they are; an unanswered init
     * therefore keeps them at -1, and the next impression sends init again.
     */
    private void applyServerResponse(JSONObject response, String expectedRc) {
        // only a response whose rc matches the expected one is applied
        if (response != null &&
                expectedRc.equals(response.optString("rc")) // rc:OK or rc:SYNC
        ) {
            synchronized (this) {
                // optLong gives 0 for a missing key, so a matching rc without counts sets both to
                // 0, which hasCounts treats as known.
                imps = response.optLong("imps");
                clicks = response.optLong("clicks");
                saveToPrefs();
            }
        }
    }

    private void sendRequest(final String url, final List<NameValuePair> nameValuePairs, final String expectedRc) {
        LogUtil.logVerbose(toString(), "send: " + url);
        // The Runnable only creates and starts the AsyncTask; the POST itself runs on the task's
        // background thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // the request itself runs in the AsyncTask
                new HttpPostTask() {

                    @Override
                    protected void onPostExecute(Object result) {
                        // runRequest returns a JSONObject or null, so this cast holds for both
                        // outcomes.
                        handleResponse((JSONObject) result);
                    }

                    protected void handleResponse(JSONObject response) {
                        // onPostExecute runs on the main thread, so the counts are applied there
                        // under the storage's lock.
                        super.onPostExecute(response);
                        applyServerResponse(response, expectedRc);
                    }
                }.execute(url, nameValuePairs);
            }
        });
        // Calling run() directly executes the Runnable on the calling thread rather than starting
        // a new thread.
        thread.run();
    }

    private boolean sendInit() {
        if (hasCounts()) {
            // already initialized
            return false;
        }

        final String url = MainActivity.BASE_URL + "r?_r=advs_init";
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", MainActivity.token));
        nameValuePairs.add(new BasicNameValuePair("uuid", MainActivity.getUuid()));
        // Appending "" turns the long ID into decimal text, e.g. 42 becomes "42".
        nameValuePairs.add(new BasicNameValuePair("id", advID + ""));

        sendRequest(url, nameValuePairs, // rc=OK
                "OK"
        );
        // true = we sent INIT and there is not yet response
        return true;
    }

    private void sendSync() {
        if (isSyncDue()) {
            // lastPost moves forward before the request is sent, so a failed post still waits
            // another full day; incrementImps saves the new time right after.
            lastPost = new Date();

            final String url = MainActivity.BASE_URL + "r?_r=advs_post";
            final List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("token", MainActivity.token));
            nameValuePairs.add(new BasicNameValuePair("uuid", MainActivity.getUuid()));
            nameValuePairs.add(new BasicNameValuePair("id", advID + ""));
            // The values posted are the counts already raised by this impression.
            nameValuePairs.add(new BasicNameValuePair("imps", imps + ""));
            nameValuePairs.add(new BasicNameValuePair("clicks", clicks + ""));

            sendRequest(url, nameValuePairs, // rc=SYNC
                    SYNC
            );
        }
    }

    public void incrementImps() {
        synchronized (this) {
            LogUtil.logVerbose(toString(), "incrementImps");
            loadFromPrefs();
            // counting starts only after the counts are known
            if (!sendInit()) {
                // The impression that triggers init is not counted; the starting values come from
                // the server's reply.
                imps++;
                sendSync();
                saveToPrefs();
            }
        }
    }

    public void incrementClicks() {
        synchronized (this) {
            LogUtil.logVerbose(toString(), "incrementClicks");
            loadFromPrefs();
            // A click made before the counts are known is dropped, not queued.
            if (!hasCounts()) {
                return;
            }
            clicks++;
            saveToPrefs();
        }
    }

    private String withAdvId(String basicKey) {
        // Suffixing the ID keeps each ad's values apart in the shared file, e.g. "imps" with ID 42
        // becomes "imps42".
        return basicKey + advID;
    }

    private String prefKey(String basicKey) {
        return withAdvId(basicKey);
    }

    // local storage
    private void saveToPrefs() {
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefKey("advID"), advID);
        editor.putLong(prefKey("imps"), imps);
        editor.putLong(prefKey("clicks"), clicks);
        editor.putLong(prefKey("lastPost"), lastPost.getTime());
        // commit writes to storage synchronously before returning, while the lock is still held.
        editor.commit();
        LogUtil.logVerbose(toString(), "saved.");
    }

    private void loadFromPrefs() {
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each value falls back to its in-memory value, so loading a key that was never saved
        // keeps the current state.
        advID = prefs.getLong(prefKey("advID"), advID);
        imps = prefs.getLong(prefKey("imps"), imps);
        clicks = prefs.getLong(prefKey("clicks"), clicks);
        long lastPostTime = prefs.getLong(prefKey("lastPost"), lastPost.getTime());
        lastPost = new Date(lastPostTime);
        LogUtil.logVerbose(toString(), "loaded.");
    }

    private boolean hasCounts() {
        return imps != -1 && clicks != -1;
    }

    private boolean isSyncDue() {
        // The test is strictly greater than ONE_DAY (86,400,000 ms): a gap of 86,400,001 ms is
        // due, and exactly one day is not.
        return (new Date().getTime() - lastPost.getTime() > ONE_DAY);
    }

    @Override
    public String toString() {
        return "AdvStorage [advID=" + advID + ", imps=" + imps + ", clicks="
                + clicks + ", lastPost=" + lastPost + "]";
    }


}
