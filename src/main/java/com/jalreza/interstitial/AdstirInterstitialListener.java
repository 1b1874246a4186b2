/*
 * Receives ad results by spot number, as AdapterBase forwards its load, failure, start and close
 * results.
 */
package com.jalreza.interstitial;

/**
 * インタースティシャル広告の結果を受け取るリスナーです。
 */
public interface AdstirInterstitialListener {
	void onLoad(int spot_no);

	void onFailed(int spot_no);

	void onStart(int spot_no);

	void onStartFailed(int spot_no);

	void onClose(int spot_no);

	void onFinished(int spot_no);
}
