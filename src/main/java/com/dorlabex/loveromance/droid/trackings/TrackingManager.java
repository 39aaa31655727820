/*
 * Forwards every lifecycle, page-load and purchase callback to Tapjoy and then VungleTracking, in
 * that order, through one shared instance. Both trackers are created when this class is
 * initialized. For URL loading, dispatch stops at the first tracker that returns true. Install
 * receivers are gathered from the trackers, with nulls left out.
 */
package com.dorlabex.loveromance.droid.trackings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class TrackingManager implements TrackingListener {

	/**
	 * Created eagerly, so building the trackers also initializes their static resource strings at
	 * that point.
	 */
	private final static TrackingManager instance = new TrackingManager();
	/**
	 * List order is dispatch order for every callback.
	 */
	private final List<TrackingListener> trackers = new ArrayList<TrackingListener>(); 
	
	public static TrackingManager getInstance() {
		return instance;
	}

	private TrackingManager() {
		trackers.add(new Tapjoy());
		trackers.add(new VungleTracking());
	}

    @Override
    public void onApplicationStart(Activity activity) {
	    for (TrackingListener trackingListener : trackers) {
		    trackingListener.onApplicationStart(activity);
	    }
    }

	@Override
	public void onCoinPurchased(Activity activity, int purchasedAmount, float paymentAmount) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onCoinPurchased(activity, purchasedAmount, paymentAmount);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onCreate(savedInstanceState, activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onStart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onStop(activity);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		for (TrackingListener trackingListener : trackers) {
			trackingListener.onPageFinished(view, url);
		}
	}

	/**
	 * The manager supplies no receiver of its own; callers collect the trackers' receivers through
	 * getInstallReceivers.
	 */
	@Override
	public BroadcastReceiver createInstallReceiver() {
		return null;
	}

	/**
	 * Never returns null: with both current trackers returning null, the result is an empty list.
	 */
	public List<BroadcastReceiver> getInstallReceivers() {
		List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
		for (TrackingListener trackingListener : trackers) {
			BroadcastReceiver receiver = trackingListener.createInstallReceiver();
			if (receiver != null) {
				receivers.add(receiver);
			}
		}
		return receivers;
	}

	/**
	 * Tapjoy is asked first, so a URL it claims, such as one containing "opentapjoypage", never
	 * reaches VungleTracking. A URL with both "tapjoy_ppe=1" and "openvungle" reports the Tapjoy
	 * action, which returns false, and then plays the Vungle ad.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
		for (TrackingListener trackingListener : trackers) {
			if (trackingListener.shouldOverrideUrlLoading(activity, view, url)) {
				return true;
			}
		}
		return false;
	}

}
