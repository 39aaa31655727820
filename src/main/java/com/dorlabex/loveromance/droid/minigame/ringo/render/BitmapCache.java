/*
 * Process-wide cache that decodes drawable resources into Bitmaps on first request and returns
 * that same Bitmap for every later request with the same id. All callers therefore share each
 * returned object.
 */
package com.dorlabex.loveromance.droid.minigame.ringo.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.dorlabex.loveromance.droid.misc.MyApplication;

public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();

    private SparseArray<Bitmap> bitmaps;

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    private BitmapCache() {
        bitmaps = new SparseArray<>();
    }

    /**
     * Decodes through the application's Resources; BitmapFactory returns null when a resource
     * cannot be decoded.
     */
    private Bitmap decodeBitmap(int resource) {
        Resources resources = MyApplication.getInstance().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        return BitmapFactory.decodeResource(resources, resource, options);
    }

    public Bitmap getBitmap(int resource) {
        Bitmap bitmap = bitmaps.get(resource);
        // A null entry counts as a miss, so a resource that failed to decode is decoded again on
        // every call.
        if (bitmap == null) {
            bitmap = decodeBitmap(resource);
            bitmaps.put(resource, bitmap);
        }
        return bitmap;
    }
}
