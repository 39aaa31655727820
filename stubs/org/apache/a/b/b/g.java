/*
 * Stand-in for Apache HttpClient's HttpPost: the target URL and the form entity (a = setEntity).
 */
package org.apache.a.b.b;

import org.apache.a.b.a.a_2;

public class g {

    private final String url;
    private a_2 entity;

    public g(String url) {
        this.url = url;
    }

    public void a(a_2 entity) {
        this.entity = entity;
    }

    public String getUrl() {
        return url;
    }

    public a_2 getEntity() {
        return entity;
    }
}
