/*
 * Stand-in for Apache HttpClient's DefaultHttpClient: executes the POST with
 * java.net.HttpURLConnection and reads the status and the whole body.
 */
package org.apache.a.f.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.a.b.b.g;
import org.apache.a.r;

public class h {

    public r execute(g post) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(post.getUrl()).openConnection();
        try {
            conn.setRequestMethod("POST");
            if (post.getEntity() != null) {
                byte[] body = post.getEntity().getBody();
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                conn.setRequestProperty("Content-Type", post.getEntity().getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = (status < 400 ? conn.getInputStream() : conn.getErrorStream());
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        content.write(buffer, 0, n);
                    }
                }
            }
            return new r(status, content.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
