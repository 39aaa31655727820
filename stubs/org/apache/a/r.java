/*
 * Stand-in for Apache HttpClient's HttpResponse: a() is the status line (its b() the status code),
 * b() the entity that k.d reads.
 */
package org.apache.a;

public class r {

    private final Status status;
    private final Entity entity;

    public r(int statusCode, byte[] content) {
        status = new Status(statusCode);
        entity = new Entity(content);
    }

    public Status a() {
        return status;
    }

    public Entity b() {
        return entity;
    }

    public static class Status {

        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int b() {
            return code;
        }
    }

    public static class Entity {

        private final byte[] content;

        Entity(byte[] content) {
            this.content = content;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
