/*
 * Stand-in for Apache HttpClient's EntityUtils: b = toByteArray.
 */
package org.apache.a.k;

import org.apache.a.r;

public final class d {

    public static byte[] b(r.Entity entity) {
        return entity.getContent();
    }
}
