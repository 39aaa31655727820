/*
 * Initializes the Vungle SDK with a single placement at application start and forwards resume and
 * pause to it. When the WebView navigates to a URL containing "openvungle", it stops the
 * background music and plays an ad if one is ready. It never claims a URL, so the page load
 * continues either way.
 */
package com.dorlabex.loveromance.droid.trackings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VungleTracking implements TrackingListener {

	/**
	 * Both values are read from string resources once, at class initialization.
	 */
	private static final String vungleAppId = AppUtils.getLocalizedString(R.string.vungle_app_id);
	private static final String vunglePlacementId = AppUtils.getLocalizedString(R.string.vungle_placement_id);
	private final String tag = toString();
	/**
	 * The SDK's shared instance, used by every method here.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	@Override
	public void onApplicationStart(Activity activity) {

		// init takes an array of placements; only the one used by playAd is registered.
		final String[] placementId = {vunglePlacementId};
		// The listener only logs; playAd relies on isAdPlayable, not on the outcome of init.
		vunglePub.init(activity, vungleAppId, placementId, new VungleInitListener() {

			@Override
			public void onSuccess() {
				LogUtil.logVerbose(tag, "onSuccess!");
			}

			@Override
			public void onFailure(Throwable throwable) {
				LogUtil.logVerbose(tag, "onFailure!");
			}
		});
	}

	@Override
	public boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
		if (url.indexOf("openvungle") >= 0) {
			// The cast is guarded, so with any other activity the music is left alone and the ad
			// still plays.
			if (activity instanceof MainActivity) {
				((MainActivity) activity).getSoundPlayer().stopBGM();
			}
			LogUtil.logVerbose(tag, "shouldOverrideUrlLoading -> playAd");
			playAd();
		}

		// Returns false even after playing, so the WebView still loads the URL.
		return false;
	}

	private void playAd() {
		LogUtil.logVerbose(tag, "playAd()");
		// If no ad is ready, nothing plays, though the music was already stopped by the caller.
		if (vunglePub.isAdPlayable(vunglePlacementId)) {
			LogUtil.logVerbose(tag, "playing...");
			vunglePub.playAd(vunglePlacementId, vunglePub.getGlobalAdConfig());
		}
	}

	@Override
	public void onResume(Activity activity) {
		// Forwards the resume to the SDK, as it needs to track the activity state.
		vunglePub.onResume();
	}

	@Override
	public void onPause(Activity activity) {
		vunglePub.onPause();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onCoinPurchased(Activity activity, int purchasedAmount, float paymentAmount) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public BroadcastReceiver createInstallReceiver() {
		// Null tells TrackingManager there is no receiver to register.
		return null;
	}
}
