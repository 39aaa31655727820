/*
 * Connects the Tapjoy SDK at application start, exposes this object to the WebView's page scripts
 * as "jsifTapjoy", and keeps one "out_of_ticket" content event ready in the preparedEvent field.
 * After each page finishes, it asks the page script whether a message should appear and, on "1",
 * shows the prepared content or requests content that presents itself. Showing content triggers
 * preparation of the next event. URL checks report an engagement action, open the offer wall, or
 * redirect a disable link to the enter page.
 */
package com.dorlabex.loveromance.droid.trackings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.misc.AppUtils;
import com.dorlabex.loveromance.droid.misc.LogUtil;
import com.dorlabex.loveromance.droid.misc.MyApplication;
import com.tapjoy.TJError;
import com.tapjoy.TJEvent;
import com.tapjoy.TJEventCallback;
import com.tapjoy.TJEventRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;

import java.util.Hashtable;

public class Tapjoy implements TrackingListener, TJEventCallback {

	/**
	 * toString() is not overridden here, so the log tag is Object's class-name-and-hash form.
	 */
	private final String tag = toString();
	/**
	 * Both IDs are read from string resources once, when the class is initialized.
	 */
	private static final String TAPJOY_APP_ID = AppUtils.getLocalizedString(R.string.tapjoy_app_id);
	private static final String TAPJOY_SEC_ID = AppUtils.getLocalizedString(R.string.tapjoy_sec_id);
	/**
	 * This and the paths below are matched as substrings anywhere in the URL, not as exact paths.
	 */
	private static final String PATH_TAPJOY_PPE = "tapjoy_ppe=1";
	public static final String PATH_TAPJOY_OPEN = "opentapjoypage";
	private static final String PATH_TAPJOY_ENTER = "r?_p=views&_r=tapjoy_enter";
	private static final String PATH_TAPJOY_DISABLE = "r?_p=views&_r=tapjoy_disable";
	private static final String TAPJOY_ENGAGEMENT_ID =
			AppUtils.getLocalizedString(R.string.tapjoy_engagement_id);

	/** TapJoy */
	private TJEvent preparedEvent;

	@Override
	public void onApplicationStart(Activity activity) {
		TapjoyLog.enableLogging(true);
		TapjoyConnect.enableLogging(true);
		// The "iap" flag is nested under the "segmentation_params" key of the map passed to the
		// connect request.
		Hashtable<String, Boolean> segmentation_params = new Hashtable<String, Boolean>();
		segmentation_params.put("iap", false);
		Hashtable<String, Object> segmentation = new Hashtable<String, Object>();
		segmentation.put("segmentation_params", segmentation_params);
		// Uses the application context rather than the passed activity.
		TapjoyConnect.requestTapjoyConnect(getContext(), TAPJOY_APP_ID, TAPJOY_SEC_ID, segmentation);
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {

			@Override
			public void getUpdatePoints(String currencyName, int pointTotal) {
			}

			@Override
			public void getUpdatePointsFailed(String error) {
			}
		});

		// The same UUID is set again in showOfferWall before the offers are shown.
		TapjoyConnect.getTapjoyConnectInstance().setUserID(MainActivity.getUuid());

		// An interface shows to page scripts only from the next load on, so it is added before the
		// first page too.
		((MainActivity) activity).getWebView().addJavascriptInterface(this, "jsifTapjoy");

		// Fetches content without presenting it, so the first show request can use a ready event.
		requestToPrepareContent();
	}

	@Override
	public void onCoinPurchased(Activity activity, int purchasedAmount, float amount) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The interface must be added before the page script calls jsifTapjoy, so it is added on
		// every page finish as well as at application start.
		view.addJavascriptInterface(this, "jsifTapjoy");
		controllTapjoyEvent(view, url);

	}

	private void controllTapjoyEvent(WebView web, String url) {
		LogUtil.logVerbose(tag, "controllTapjoyEvent: " + url);
		// Runs the page's willTapjoyMsgBeShown() and passes its result back through the bridge to
		// procTapjoyEvent, so every page must define that function.
		web.loadUrl("javascript:jsifTapjoy.procTapjoyEvent(willTapjoyMsgBeShown())");
	}

	/**
	 * Without this annotation, page scripts cannot call the method on newer Android versions;
	 * WebView calls it on its own bridge thread, not the UI thread.
	 */
	@JavascriptInterface
	public void procTapjoyEvent(String isShow) {
		LogUtil.logVerbose(tag, "procTapjoyEvent: " + isShow);
		// Only the exact string "1" shows content; null or any other value does nothing.
		if ("1".equals(isShow)) {
			showContent();
		}
	}

	private Context getContext() {
		return MyApplication.getInstance().getApplicationContext();
	}

	@Override
	public boolean shouldOverrideUrlLoading(Activity activity, WebView web, String url) {
		LogUtil.logVerbose(tag, "shouldOverrideUrlLoading: " + url);

		// Order matters: a URL containing both "tapjoy_ppe=1" and "opentapjoypage" only reports
		// the action and returns false, so the WebView loads it normally.
		if (url.indexOf(PATH_TAPJOY_PPE) >= 0) {
			TapjoyConnect.getTapjoyConnectInstance().actionComplete(TAPJOY_ENGAGEMENT_ID);
			return false;
		} else if (url.indexOf(PATH_TAPJOY_OPEN) >= 0) {
			showOfferWall();
			return true;
		} else if (url.indexOf(PATH_TAPJOY_DISABLE) >= 0) {
			// The disable link is replaced by the enter page under BASE_URL; returning true stops
			// the original load.
			web.loadUrl(MainActivity.BASE_URL + PATH_TAPJOY_ENTER);
			return true;
		}

		// False lets TrackingManager pass the URL to the next tracker.
		return false;
	}

	private void requestToPrepareContent() {
		sendEvent(false);
	}

	private void requestToShowContent() {
		sendEvent(true);
	}

	private void sendEvent(boolean autoShowContent) {
		LogUtil.logVerbose(tag, "sendEvent() " + autoShowContent);

		// A new event is built on each call, with this object receiving its callbacks.
		TJEvent event = new TJEvent(getContext(), "out_of_ticket", "0", this);
		// With true, the SDK presents the content itself once it is ready; with false, it only
		// fetches it, and sendEventCompleted stores the event.
		event.enableAutoPresent(autoShowContent);
		event.send();
	}

	private void showContent() {
		// A prepared event is used once and then cleared, so it cannot be shown twice.
		if (preparedEvent != null) {
			preparedEvent.showContent();
			preparedEvent = null;
		} else {
			requestToShowContent();
		}
	}

	public static void showOfferWall() {
		TapjoyConnect.getTapjoyConnectInstance().setUserID(MainActivity.getUuid());
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	@Override
	public void sendEventFail(TJEvent event, TJError error) {
	}

	@Override
	public void sendEventCompleted(TJEvent event, boolean isContentRequested) {
		// The event is stored only when the flag is true; otherwise any earlier prepared event is
		// kept.
		if (isContentRequested) {
			preparedEvent = event;
		}
	}

	@Override
	public void contentDidDisappear(TJEvent event) {
	}

	@Override
	public void didRequestAction(TJEvent event, TJEventRequest request) {
	}

	@Override
	public void contentIsReady(TJEvent event, int status) {
	}

	@Override
	public void contentDidShow(TJEvent event) {
		// Preparing right after a show means the next "1" from the page can present content at
		// once.
		requestToPrepareContent();
	}

	@Override
	public BroadcastReceiver createInstallReceiver() {
		// Null means no install receiver; TrackingManager.getInstallReceivers skips it.
		return null;
	}

}
