/*
 * Keeps the activity, spot and listeners that setup supplies, and turns a subclass's results into
 * listener calls while it tracks whether an ad is ready. Subclasses do the fetching, showing and
 * lifecycle work and report through the protected callbacks, so setup must run before those
 * callbacks can reach any listener.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.interstitial.AdstirInterstitialClickListener;
import com.jalreza.interstitial.AdstirInterstitialListener;

import java.util.Arrays;

/**
 * Base of the mediation adapters. AdstirInterstitial creates a subclass by its class name through
 * the no-argument constructor and hands it the activity and its listeners; the callbacks below
 * pass the adapter's results on to them.
 */
public abstract class AdapterBase {
	protected Activity activity;
	private int spotNo;
	/**
	 * Set by onLoad and cleared by onFailed and onStart; AdstirInterstitial's canShow reads it
	 * through isLoaded.
	 */
	private boolean loaded = false;
	private AdstirInterstitialListener listener;
	private AdstirInterstitialClickListener clickListener;

	public void setup(Activity activity, int spotNo, AdstirInterstitialListener listener, AdstirInterstitialClickListener clickListener) {
		this.activity = activity;
		this.spotNo = spotNo;
		this.listener = listener;
		this.clickListener = clickListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * An exact match, by equals, against the array's entries.
	 */
	public static boolean isAllowedType(String[] allowedTypes, String type) {
		return Arrays.asList(allowedTypes).contains(type);
	}

	public abstract void fetch(int spot_no);

	public abstract boolean show(int spot_no);

	public abstract void pause();

	public abstract void resume(Activity activity);

	public abstract void destroy();

	protected abstract String getRewardedVideoCallbackUrl();

	protected abstract String getSdkKey();

	protected abstract String[] getAllowedTypes();

	protected void onLoad(int spot_no) {
		loaded = true;
		if (listener != null) {
			listener.onLoad(spot_no);
		}
	}

	protected void onFailed(int spot_no) {
		loaded = false;
		if (listener != null) {
			listener.onFailed(spot_no);
		}
	}

	/**
	 * These callbacks report the spot number kept from setup, while onLoad, onFailed and
	 * onStartFailed report the number passed to them.
	 */
	protected void onStart() {
		loaded = false;
		if (listener != null) {
			listener.onStart(spotNo);
		}
	}

	protected void onStartFailed(int spot_no) {
		if (listener != null) {
			listener.onStartFailed(spot_no);
		}
	}

	protected void onClicked() {
		if (clickListener != null) {
			clickListener.onClick(spotNo);
		}
	}

	protected void onClose() {
		if (listener != null) {
			listener.onClose(spotNo);
		}
	}
}
