/*
 * Stand-in for the Vungle video ad SDK (an ad service, not rebuilt): init succeeds and loads an ad
 * for each placement, reported later on the main thread as the SDK does; playing an ad is only
 * reported to the log (tag "Vungle"), where it plays and ends at once.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final Set<String> loadedPlacements = new HashSet<>();
    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final String[] placementIds,
            final VungleInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                loadedPlacements.addAll(Arrays.asList(placementIds));
                listener.onSuccess();
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    /**
     * The config is ignored here, while the Vungle SDK applies it to this play.
     */
    public void playAd(String placementId, AdConfig config) {
        Log.i("Vungle", "ad started: " + placementId);
        Log.i("Vungle", "ad ended: " + placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
