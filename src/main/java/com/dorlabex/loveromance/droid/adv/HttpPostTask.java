/*
 * An AsyncTask that POSTs URL-encoded form pairs to a URL on a background thread and returns the
 * parsed JSON body. It returns null on a non-200 status or on any thrown error. Callers subclass
 * it and read the result in onPostExecute, as AdvStorage does.
 */
package com.dorlabex.loveromance.droid.adv;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlabex.loveromance.droid.misc.LogUtil;

public class HttpPostTask extends AsyncTask {

    private static final String TAG = HttpPostTask.class.getSimpleName();

    // args: url=String, nameValuePairs=List<NameValuePair>
    @Override
    protected Object doInBackground(Object[] args) {
        // args[0] must be the URL string and args[1] the list of pairs; wrong types throw
        // ClassCastException, which runRequest catches, so the result is null.
        return runRequest(args);
    }

    // String url, List nameValuePairs
    protected JSONObject runRequest(Object... args) {
        JSONObject jsonObj = null;
        try {
            jsonObj = fetchJson((String) args[0], (List) args[1]);
        } catch (Throwable e) {
            LogUtil.logVerboseWithThrowable(TAG, "", e);
        }
        return jsonObj;
    }

    private JSONObject fetchJson(String url, List<NameValuePair> nameValuePairs)
            throws IOException, JSONException {

        DefaultHttpClient httpclient = new DefaultHttpClient();
        final HttpPost httppost = new HttpPost(url);

        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        HttpResponse response = httpclient.execute(httppost);
        // Only status 200 is read; any other status, including other 2xx codes, gives null without
        // reading the body.
        boolean hasData = (response.getStatusLine().getStatusCode() == 200);
        if (hasData) {
            String jsonString = new String(EntityUtils.toByteArray(response.getEntity()), "UTF-8");
            LogUtil.logVerbose(TAG, "jsonString = " + jsonString);
            // A body that is not a JSON object throws JSONException here, which runRequest turns
            // into null.
            return new JSONObject(jsonString);
        } else {
            return null;
        }
    }

}
