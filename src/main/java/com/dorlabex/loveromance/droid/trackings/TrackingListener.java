package com.dorlabex.loveromance.droid.trackings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Hooks that each tracker gets from the app: startup, activity lifecycle, WebView events and
 * purchases.
 */
public interface TrackingListener {

	/**
	 * トラッカーの初期化用。
	 */
	public void onApplicationStart(Activity activity);

	/*
	 * アクティビティ ライフサイクル
	 */
	public void onCreate(Bundle savedInstanceState, Activity activity);
	
	/**
	 * The lifecycle calls are passed on as they come, and trackers that need none leave them
	 * empty.
	 */
	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	/**
	 * Webページの読み込み終了したときに呼び出し。
	 *
	 * @param view
	 *            WebViewインスタンス。
	 * @param url
	 *            読み込んだ終了したページのURL。
	 */
	public void onPageFinished(WebView view, String url);

	/**
	 * コイン購入されたときに呼び出し。計測しないときには何もしない。
	 *
	 * @param activity
	 *            現在のアクティビティ。
	 * @param purchasedAmount
	 *            購入した数。
	 * @param paymentAmount
	 *            支払った額。
	 */
	public void onCoinPurchased(Activity activity, int purchasedAmount, float paymentAmount);

	/**
	 * shouldOverrideUrlLoading()のイベントを通知。
	 *
	 * @param activity 現在のアクティビティ。
	 * @param view WebView。
	 * @param url ページURL。
	 * @return URLを処理した場合は true、それ以外は false。
	 */
	public boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url);

	/**
	 * アプリインストール通知用のレシーバー。計測しないときには null を返す。
	 *
	 * @return アプリインストール通知用のBroadcastReceiverまたはnull。
	 */
	public BroadcastReceiver createInstallReceiver();
}
