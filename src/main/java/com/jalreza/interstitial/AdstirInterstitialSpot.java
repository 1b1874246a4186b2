package com.jalreza.interstitial;

/**
 * A spot number with the parameters its adapter uses for it.
 */
public class AdstirInterstitialSpot {
	private final int spot;
	private final AdstirInterstitialParam param;

	/**
	 * The spot number matched by load(), with params from the same settings entry.
	 */
	AdstirInterstitialSpot(int spot, AdstirInterstitialParam param) {
		this.spot = spot;
		this.param = param;
	}

	public int getSpot() {
		return spot;
	}

	public AdstirInterstitialParam getParam() {
		return param;
	}
}
