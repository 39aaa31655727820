package com.dorlabex.loveromance.droid.adv;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import org.apache.a.b.a.a_2;
import org.apache.a.b.b.g;
import org.apache.a.f.b.h;
import org.apache.a.k.d;
import org.apache.a.r;
import org.apache.a.w;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlabex.loveromance.droid.misc.LogUtil;

/**
 * Posts form parameters and parses the body as JSON; the result is a JSONObject or null.
 */
public class HttpPostTask extends AsyncTask {

    private static final String TAG = HttpPostTask.class.getSimpleName();

    // args: url=String, nameValuePairs=List<w>
    @Override
    protected Object doInBackground(Object[] args) {
        // args[0] is the URL String, args[1] the List of name-value pairs.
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

    private JSONObject fetchJson(String url, List<w> nameValuePairs)
            throws IOException, JSONException {

        h httpclient = new h();
        final g httppost = new g(url);

        httppost.a(new a_2(nameValuePairs, "UTF-8"));

        r response = httpclient.execute(httppost);
        // Only status 200 is parsed; every other status returns null without reading the body.
        boolean hasData = (response.a().b() == 200);
        if (hasData) {
            String jsonString = new String(d.b(response.b()), "UTF-8");
            LogUtil.logVerbose(TAG, "jsonString = " + jsonString);
            return new JSONObject(jsonString);
        } else {
            return null;
        }
    }

}
