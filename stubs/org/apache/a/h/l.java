/*
 * Stand-in for Apache HttpClient's BasicNameValuePair: one form field.
 */
package org.apache.a.h;

import org.apache.a.w;

public class l implements w {

    private final String name;
    private final String value;

    public l(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String a() {
        return name;
    }

    @Override
    public String b() {
        return value;
    }
}
