/*
 * Adapts the i-mobile SDK's full-screen ads to AdapterBase for interstitial spots. The static init
 * must run before fetch or show: it copies the publisherId, mediaId and spotId of each spot in the
 * "IMobile" config into three static maps keyed by spot number. fetch registers the spot with the
 * SDK and records the SDK's ready or failed result in the shared spotLoading map, keyed by spotId.
 * A background thread polls that map and reports onLoad or onFailed on the UI thread. show checks
 * the same map before asking the SDK to display the ad.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class IMobile extends AdapterBase {
	private static final String NAME = "IMobile";
	private static String apiKey;
	/**
	 * These per-spot i-mobile IDs are filled by init, and each map is locked on itself whenever it
	 * is read or written.
	 */
	private static HashMap<Integer, String> spotListP = new HashMap<Integer, String>();
	private static HashMap<Integer, String> spotListM = new HashMap<Integer, String>();
	private static HashMap<Integer, String> spotListS = new HashMap<Integer, String>();
	/**
	 * Holds the ready state per spotId. It is true after onAdReadyCompleted, false after onFailed,
	 * and absent before the SDK answers or once an ad has been shown. The SDK callbacks, the
	 * polling thread and show all share it.
	 */
	private static HashMap<String, Boolean> spotLoading = new HashMap<String, Boolean>();

	// このアダプタが何のタイプの広告(インタースティシャル、リワード動画など)に対して対応しているかを指定します。
	private static String[] allowedTypes = {
		"instl", // インタースティシャル
	};
	/**
	 * init sets this to false when the root type is not in allowedTypes, and nothing here sets it
	 * back to true.
	 */
	private static boolean isAllowed = true;

	/**
	 * このアダプタが対応しているタイプで初期化されたかを返します。
	 * 
	 * @return 対応している場合はtrue, それ以外はfalseを返します。
	 */
	public static boolean isAllowedAdapter() {
		return isAllowed;
	}

	/**
	 * 広告を受信する処理です。
	 * 
	 * @param spot_no 広告を受信するスポット番号が渡されます。
	 */
	@Override
	public void fetch(final int spot_no) {
		final String imobileP;
		synchronized (spotListP) {
			// If a spot has no entry, or a null value, in any of the three maps, fetch fails at
			// once without touching the SDK.
			if (!spotListP.containsKey(spot_no) || spotListP.get(spot_no) == null) {
				onFailed(spot_no);
				return;
			}
			imobileP = spotListP.get(spot_no);
		}
		final String imobileM;
		synchronized (spotListM) {
			if (!spotListM.containsKey(spot_no) || spotListM.get(spot_no) == null) {
				onFailed(spot_no);
				return;
			}
			imobileM = spotListM.get(spot_no);
		}
		final String imobileS;
		synchronized (spotListS) {
			if (!spotListS.containsKey(spot_no) || spotListS.get(spot_no) == null) {
				onFailed(spot_no);
				return;
			}
			imobileS = spotListS.get(spot_no);
		}

		// Registration and the listener are repeated on every fetch. The listener only writes into
		// spotLoading, and forwards show, click and close events to the base callbacks.
		ImobileSdkAd.registerSpotFullScreen(activity, imobileP, imobileM, imobileS);
		// ImobileSdkAdListener登録
		ImobileSdkAd.setImobileSdkAdListener(imobileS, new ImobileSdkAdListener() {
			@Override
			public void onAdReadyCompleted() {
				// 広告準備完了時
				synchronized (spotLoading) {
					spotLoading.put(imobileS, true);
				}
			}
			@Override
			public void onFailed(FailNotificationReason reason) {
				// 広告準備失敗時
				synchronized (spotLoading) {
					spotLoading.put(imobileS, false);
				}
			}
			@Override
			public void onAdShowCompleted() {
				// 広告表示時
				synchronized (spotLoading) {
					if (spotLoading.containsKey(imobileS)) {
						spotLoading.remove(imobileS);
					}
				}
				onStart();
			}
			@Override
			public void onAdCliclkCompleted() {
				// 広告クリック時
				onClicked();
			}
			@Override
			public void onAdCloseCompleted() {
				// 広告の終了時
				onClose();
			}
			@Override
			public void onDismissAdScreen() {
				// 広告スクリーンの終了時
				onClose();
			}
		});
		// A result left from an earlier fetch is reported at once without calling start again. An
		// entry is removed only when an ad is shown, so the next fetch after a display starts the
		// SDK again.
		synchronized (spotLoading) {
			if (spotLoading.containsKey(imobileS)) {
				if (spotLoading.get(imobileS) == true) {
					onLoad(spot_no);
				} else {
					onFailed(spot_no);
				}
				return;
			}
		}
		ImobileSdkAd.start(imobileS);
		// 準備結果を1秒間隔で最大15回確認します。
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop checks up to 15 times at 1-second intervals, which gives the SDK about
				// 15 seconds. If no result arrives in that time, onFailed is posted to the UI
				// thread.
				for (int i = 0; i < 15; i++) {
					synchronized (spotLoading) {
						if (spotLoading.containsKey(imobileS)) {
							// The value is read under the lock but delivered later on the UI
							// thread, so it is captured in a final local.
							final boolean ready = spotLoading.get(imobileS);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (ready) {
										onLoad(spot_no);
									} else {
										onFailed(spot_no);
									}
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onFailed(spot_no);
					}
				});
			}
		}).start();
	}

	/**
	 * このアダプタが保持している各種情報を初期化する場合に利用します。
	 * 
	 * @param activity 利用中のActivityです。
	 * @param configs 設定のエントリーリストです。
	 * @param root 実行中の広告タイプです。
	 * @param uid メディアのユーザーIDです。
	 */
	public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> configs, String root, String uid) {
		// Any root other than "instl" disables the adapter and leaves the maps untouched.
		if (!isAllowedType(allowedTypes, root)) {
			isAllowed = false;
		} else {
			try {
				Iterator<AdstirInterstitialConfig> c = configs.iterator();
				while(c.hasNext()) {
					AdstirInterstitialConfig config = c.next();
					// Only configs whose class name is exactly "IMobile" are read. A later spot
					// with the same number replaces the earlier spot's IDs.
					if (config.getClassName().equals(NAME)) {
						ArrayList<AdstirInterstitialSpot> spots = config.getSpots();
						Iterator<AdstirInterstitialSpot> s = spots.iterator();

						while (s.hasNext()) {
							AdstirInterstitialSpot spot = s.next();
							AdstirInterstitialParam param = spot.getParam();
							apiKey = param.getParameter("apiKey");
							synchronized (spotListP) {
								spotListP.put(spot.getSpot(), param.getParameter("publisherId"));
							}
							synchronized (spotListM) {
								spotListM.put(spot.getSpot(), param.getParameter("mediaId"));
							}
							synchronized (spotListS) {
								spotListS.put(spot.getSpot(), param.getParameter("spotId"));
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(e);
			}
		}
	}

	/**
	 * 広告を表示するための処理です。表示に失敗した場合はfalseを、それ以外はtrueを返します。
	 * 
	 * @param spot_no 広告を表示するスポット番号が渡されます。
	 */
	@Override
	public boolean show(int spot_no) {
		final String imobileS;
		synchronized (spotListS) {
			if (!spotListS.containsKey(spot_no) || spotListS.get(spot_no) == null) {
				onStartFailed(spot_no);
				return false;
			}
			imobileS = spotListS.get(spot_no);
		}
		synchronized (spotLoading) {
			if (spotLoading.containsKey(imobileS)) {
				// A spot missing from the map reports onStartFailed, but a spot whose preparation
				// failed reports onFailed. When there is no entry at all, because loading is still
				// pending or fetch never ran, showAd is called and true is returned.
				if (!spotLoading.get(imobileS)) {
					onFailed(spot_no);
					return false;
				}
			}
		}
		ImobileSdkAd.showAd(activity, imobileS);
		return true;
	}

	/**
	 * 一時停止時の処理を行います。
	 */
	@Override
	public void pause() {
	}
	
	/**
	 * 再開時の処理を行います。
	 */
	@Override
	public void resume(Activity activity) {
	}
	
	/**
	 * 広告リソースを破棄する際の処理を定義します。
	 */
	@Override
	public void destroy() {
	}

	/**
	 * This method and getSdkKey return null here; only the allowed types carry data.
	 */
	@Override
	protected String getRewardedVideoCallbackUrl() {
		return null;
	}

	@Override
	protected String getSdkKey() {
		return null;
	}

	/**
	 * Returns the same array that init checks, so callers see only "instl".
	 */
	@Override
	protected String[] getAllowedTypes() {
		return allowedTypes;
	}
}
