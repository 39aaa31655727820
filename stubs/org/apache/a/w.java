/*
 * Stand-in for Apache HttpClient's NameValuePair (a = name, b = value), which the platform no
 * longer ships. The org.apache.a stand-ins together post a form over java.net.HttpURLConnection.
 */
package org.apache.a;

public interface w {

    String a();

    String b();
}
