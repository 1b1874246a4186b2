/*
 * Connects AdMob's custom-event interstitial interface to an AdstirInterstitial.
 * requestInterstitialAd parses a "mediaId,spotNo" parameter string, initializes and loads the
 * interstitial, and registers this object as its load and click listener. The Adstir callbacks are
 * then forwarded to the stored AdMob listener. showInterstitial, onPause, onResume and onDestroy
 * pass calls on to the interstitial built by the request; before a successful request that field
 * is null, so they do nothing.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.jalreza.common.Log;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdstirInterstitialMediationAdapter implements CustomEventInterstitial, AdstirInterstitialListener, AdstirInterstitialClickListener {
	private Activity activity = null;
	/**
	 * Set only after the parameter string has been parsed, so any earlier failure leaves it null
	 * and the show and lifecycle methods become no-ops.
	 */
	private AdstirInterstitial interstitial = null;
	/**
	 * Stored first in requestInterstitialAd so that every failure path, and every later Adstir
	 * callback, can report to AdMob.
	 */
	private CustomEventInterstitialListener gadListener = null;

	/**
	 * インタースティシャル広告をリクエストするためのメソッドを定義します。
	 * (Google Admob Api)
	 * 
	 * @param context 呼び出し元のActivityのContextが渡されます。
	 * @param listener 広告受信時のコールバック用リスナーが渡されます。
	 * @param parameterString Admobのウェブ画面にて設定されたパラメータが渡されます。
	 * @param additionalExtras 追加のパラメータが渡されます。
	 * @param mediationAdRequest AdMobからターゲティング情報がこのメソッドに渡されます。
	 */
	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String parameterString, MediationAdRequest mediationAdRequest, Bundle additionalExtras) {
		gadListener = listener;
		try {
			// The cast fails for a context that is not an Activity, such as an application
			// context; the request is then reported as failed with code 0 and nothing else runs.
			activity = (Activity)context;
		} catch (ClassCastException e) {
			Log.e("ClassCastException android.content.Context to android.app.Activity");
			gadListener.onAdFailedToLoad(0);
			return;
		}
		if (parameterString == null) {
			Log.e("Invalid AdMob Mediation parameter. Parameter is null.");
			gadListener.onAdFailedToLoad(1);
		} else {
			// Exactly two comma-separated fields are required. For example, "abc,12" gives media
			// ID "abc" and spot 12, while "abc" or "abc,12,3" fail with code 1. Fields are not
			// trimmed, so in "abc, 12" parseInt rejects " 12".
			String[] p = parameterString.split(",");
			if (p.length != 2) {
				Log.e("Invalid AdMob Mediation Parameter. Parameter is wrong.");
				gadListener.onAdFailedToLoad(1);
			} else {
				String MEDIA_ID = p[0];
				// Kept as a one-element array because AdstirInterstitial.init takes the spot list
				// as an int array.
				int[] SPOT_NOS = new int[1];
				Log.d("Parameter is '" + parameterString + "'");
				try {
					SPOT_NOS[0] = Integer.parseInt(p[1]);
				} catch (NumberFormatException e) {
					Log.e("invalid AdMob Mediation Parameter.");
					gadListener.onAdFailedToLoad(1);
					return;
				}
				Log.d("Media ID = " + MEDIA_ID + ", SpotNo = " + SPOT_NOS[0]);

				// 初期化を行います。
				AdstirInterstitial.isCustomEvent = true;
				// init runs again on every request with just this one spot, before the instance
				// for that spot is built.
				AdstirInterstitial.init(activity, MEDIA_ID, SPOT_NOS);
				interstitial = new AdstirInterstitial(activity, MEDIA_ID, SPOT_NOS[0]);
				interstitial.setAdstirInterstitialListener(this);
				interstitial.setAdstirInterstitialClickListener(this);
				// A location is forwarded only when AdMob supplies one.
				Location l = mediationAdRequest.getLocation();
				if (l != null) {
					interstitial.setLocation(l);
				}

				// 広告受信を行う処理です。
				interstitial.load();
			}
		}
	}

	/**
	 * 広告の表示処理を定義します。
	 * (Google Admob Api)
	 */
	@Override
	public void showInterstitial() {
		Log.d("Interstitial Show.");
		// When canShow is false, AdMob receives no callback; the only effect is a log line.
		if (interstitial != null && interstitial.canShow()) {
			interstitial.show();
		} else {
			Log.d("Interstitial Show Failed.");
		}
	}

	/**
	 * 広告インスタンスの破棄処理を定義します。
	 * (Google Admob Api)
	 */
	@Override
	public void onDestroy() {
		if (interstitial != null) {
			interstitial.destroy();
		}
	}

	/**
	 * 広告の一時停止処理を定義します。
	 * (Google Admob Api)
	 */
	@Override
	public void onPause() {
		if (interstitial != null) {
			interstitial.pause();
		}
	}

	/**
	 * 広告の再開処理を定義します。
	 * (Google Admob Api)
	 */
	@Override
	public void onResume() {
		if (interstitial != null) {
			interstitial.resume();
		}
	}

	/**
	 * AdstirInterstitialListener {@link AdstirInterstitialListener#onLoad(int spot_no)}のラッパー
	 */
	@Override
	public void onLoad(int spot_no) {
		Log.d("Interstitial Loaded.");
		if (gadListener != null) {
			gadListener.onAdLoaded();
		}
	}

	/**
	 * AdstirInterstitialListener {@link AdstirInterstitialListener#onFailed(int spot_no)}のラッパー
	 */
	@Override
	public void onFailed(int spot_no) {
		if (gadListener != null) {
			// Every Adstir load failure maps to AdMob code 3, whatever the spot number.
			gadListener.onAdFailedToLoad(3);

		}
	}

	/**
	 * AdstirInterstitialListener {@link AdstirInterstitialListener#onStartFailed(int spot_no)}のラッパー
	 */
	@Override
	public void onStartFailed(int spot_no) {
	}

	/**
	 * AdstirInterstitialListener {@link AdstirInterstitialListener#onClose(int spot_no)}のラッパー
	 */
	@Override
	public void onClose(int spot_no) {
		if (gadListener != null) {
			gadListener.onAdClosed();
		}
	}

	/**
	 * AdstirInterstitialListener {@link AdstirInterstitialListener#onStart(int spot_no)}のラッパー
	 */
	@Override
	public void onStart(int spot_no) {
		if (gadListener != null) {
			gadListener.onAdOpened();
		}
	}

	/**
	 * AdstirInterstitialListener {@link AdstirInterstitialListener#onFinished(int spot_no)}のラッパー
	 */
	@Override
	public void onFinished(int spot_no) {
	}

	/**
	 * AdstirInterstitialClickListener {@link AdstirInterstitialClickListener#onClick(int spot_no)}のラッパー
	 */
	@Override
	public void onClick(int spot_no) {
		// A click is reported to AdMob as a click followed by leaving the application.
		if (gadListener != null) {
			gadListener.onAdClicked();
			gadListener.onAdLeftApplication();
		}
	}

}
