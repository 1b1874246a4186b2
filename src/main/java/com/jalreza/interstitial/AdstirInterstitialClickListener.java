/*
 * Receives the spot number when AdapterBase reports a click.
 */
package com.jalreza.interstitial;

/**
 * インタースティシャル広告のクリックを受け取るリスナーです。
 */
public interface AdstirInterstitialClickListener {
	void onClick(int spot_no);
}
