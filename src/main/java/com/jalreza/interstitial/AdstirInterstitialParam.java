package com.jalreza.interstitial;

import org.json.JSONObject;

/**
 * One spot's adapter parameters from the mediation settings.
 */
public class AdstirInterstitialParam {
	private final JSONObject parameters;

	/**
	 * Holds the spot's params object from the settings reply.
	 */
	AdstirInterstitialParam(JSONObject parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns null for a parameter that the settings lack.
	 */
	public String getParameter(String name) {
		// A value that is present but not a string comes back in its string form.
		return parameters.optString(name, null);
	}
}
