/*
 * Uploads the push-messaging token and the device UUID as a form POST to the server's token
 * endpoint, on a background thread through AsyncTask.execute. It makes up to five attempts with
 * growing backoff. If all attempts fail, the token is kept as pending, but only if it is still the
 * latest token registered, so resendPending can retry it later. Each register call clears any
 * pending token. register, resendPending and the failure check all lock on the class.
 */
package com.dorlabex.loveromance.droid.fcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.misc.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class DeviceRegistrar {

    static final String TAG = DeviceRegistrar.class.getName();

    public static final String serverUrl = MainActivity.BASE_URL;

    /**
     * Written on a background thread and read by resendPending, both under the class lock; holds
     * only a failed token that no later register call has replaced.
     */
    private static String pendingRegId;

    /** The token of the latest register call. */
    private static String latestRegId;

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Adds up to a second of random delay to the first backoff, so devices that fail together
     * spread out their retries.
     */
    private static final Random random = new Random();

    public static synchronized void register(final String regId) {
        Log.v(TAG, "tring to register: " + regId);
        // Clearing the pending token here means only a failure of this newest call can be stored
        // for resending.
        pendingRegId = null;
        latestRegId = regId;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // tryRegister never throws; any failure, including an interrupt, shows up as
                // false.
                boolean succeded = tryRegister(MyApplication.getInstance(), regId);
                if (!succeded) {
                    // error -> save and retry later, unless a newer token has been registered since
                    synchronized (DeviceRegistrar.class) {
                        // If a newer register call arrived while this one was retrying,
                        // latestRegId no longer matches and the stale token is dropped.
                        if (regId.equals(latestRegId)) {
                            pendingRegId = regId;
                            Log.v(TAG, "register failed -> ID stored: " + pendingRegId);
                        }
                    }
                }
            }
        });
    }

    public static synchronized void resendPending() {
        if (pendingRegId != null) {
            Log.v(TAG, "resending...: " + pendingRegId);
            // register locks on the same class lock; the lock is reentrant, so calling it here is
            // allowed. register then clears pendingRegId before the new attempt.
            register(pendingRegId);
        }
    }

    private static boolean tryRegister(Context context, final String regId) {
        boolean result = false;
        try {
            result = registerWithRetries(context, regId);

        } catch (Throwable t) {
            Log.v(TAG, "register internal failed: ", t);
        }
        return result;
    }

    private static boolean registerWithRetries(
            Context context, final String regId) {
        boolean result = false;
        Log.v(TAG, "registering device (regId = " + regId + ")");
        String serverUrlRegister = serverUrl + "r?_r=token_post_android";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", regId);
        params.put("uuid", MainActivity.getUuid());

        // The first wait is 2000 to 2999 ms. Starting from 2500, the gaps are 2500, 5000, 10000
        // and 20000 ms between the five attempts, and there is no wait after the last one.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // the server might be down, so retry a couple of times
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.v(TAG, "Attempt #" + i + " to register");
            try {
                Log.v(TAG,
                        context.getString(R.string.server_registering, i,
                                MAX_ATTEMPTS));
                postParams(serverUrlRegister, params);
                // postParams returns normally only on status 200, so reaching here means the
                // server accepted the token.
                result = true;
                String message = context.getString(R.string.server_registered);
                Log.v(TAG, message);
                break;
            } catch (IOException e) {
                // retry on any IOException
                Log.e(TAG, "Failed to register on attempt " + i, e);
                // There is no sleep after the final failed attempt; the loop ends and the method
                // reports failure.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.v(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // interrupted - exit.
                    Log.v(TAG, "Thread interrupted: abort remaining retries!");
                    // Restoring the interrupt flag lets the pool thread see the interrupt;
                    // returning false makes register store the token as pending.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        if (!result) {
            String message = context.getString(
                    R.string.server_register_error, MAX_ATTEMPTS);
            Log.v(TAG, message);
        }
        return result;
    }

    // Issue a POST request to the server.
    private static void postParams(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A bad URL becomes IllegalArgumentException, not IOException, so it skips the retry
            // loop and tryRegister catches it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                .iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Pairs are joined as key=value with '&' between them, in HashMap iteration order,
            // e.g. "uuid=u&token=t" or "token=t&uuid=u".
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v(TAG, "Posting '" + body + "' to " + url);
        // getBytes uses the platform default charset, and the byte count fixes the streaming
        // length, so exactly these bytes must be written.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // A non-200 status is raised as IOException, so the retry loop treats it the same as a
            // network failure.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection whether the post succeeded or
                // threw.
                conn.disconnect();
            }
        }
    }


}
