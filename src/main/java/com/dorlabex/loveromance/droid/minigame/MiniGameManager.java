package com.dorlabex.loveromance.droid.minigame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mini-game's saved state, kept in SharedPreferences: saved without an upload URL when a round
 * starts, with it when the round ends, and cleared once the result page is reached.
 */
public class MiniGameManager {

    private static final String PREFS_NAME = MiniGameManager.class.getSimpleName();
    private static final String KEY_UPLOAD_URL = "uploadUrl";

    private final String uploadUrl;

    private MiniGameManager(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no state is saved.
     */
    public static MiniGameManager load(Context context) {
        String url = getPrefs(context).getString(KEY_UPLOAD_URL, null);
        if (url == null) {
            return null;
        }
        // "" is the stored form of a round begun but not ended, and reads back as a null upload
        // URL.
        return new MiniGameManager(url.isEmpty() ? null : url);
    }

    /**
     * uploadUrl null saves a round that has started and not yet ended.
     */
    public static void save(Context context, String uploadUrl) {
        // putString with null would remove the key, which load reads as no state; "" keeps the
        // started round.
        getPrefs(context).edit().putString(KEY_UPLOAD_URL, uploadUrl == null ? "" : uploadUrl).commit();
    }

    public static void clear(Context context) {
        // Removes every key in this file, not only the upload URL.
        getPrefs(context).edit().clear().commit();
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
