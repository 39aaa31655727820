/*
 * Stand-in for the support library's long-keyed map (LongSparseArrayCompat): a = get, b = put,
 * handed on to the platform's android.util.LongSparseArray.
 */
package android.support.v4.f;

import android.util.LongSparseArray;

public class f<E> {

    private final LongSparseArray<E> map = new LongSparseArray<>();

    public E a(long key) {
        return map.get(key);
    }

    public void b(long key, E value) {
        map.put(key, value);
    }
}
