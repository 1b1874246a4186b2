package com.jalreza.interstitial;

import java.util.ArrayList;

/**
 * One entry of the mediation settings: an adapter class name and the spots it serves.
 */
public class AdstirInterstitialConfig {
	private final String className;
	private final ArrayList<AdstirInterstitialSpot> spots;

	AdstirInterstitialConfig(String className, ArrayList<AdstirInterstitialSpot> spots) {
		this.className = className;
		// The list is kept as given; init builds a new one per adapter entry.
		this.spots = spots;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Returns the stored list itself, so changes to it change this config.
	 */
	public ArrayList<AdstirInterstitialSpot> getSpots() {
		return spots;
	}
}
