/*
 * Stand-in for Apache HttpClient's UrlEncodedFormEntity: the fields encoded as an
 * application/x-www-form-urlencoded body; a field without a value is sent as its name alone.
 */
package org.apache.a.b.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.a.w;

public class a_2 {

    private final byte[] body;
    private final String contentType;

    public a_2(List<w> fields, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (w field : fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(field.a(), charset));
            if (field.b() != null) {
                sb.append('=').append(URLEncoder.encode(field.b(), charset));
            }
        }
        body = sb.toString().getBytes(charset);
        contentType = "application/x-www-form-urlencoded; charset=" + charset;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
