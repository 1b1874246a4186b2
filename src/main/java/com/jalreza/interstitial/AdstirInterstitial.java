/*
 * Loads interstitial ads for one media id through mediation adapters that a server chooses. The
 * static init fetches the media's settings on the shared worker, calls each named adapter's static
 * init reflectively, and stores the parsed configs in the settings map. Each instance's load later
 * reads that map on the same worker to find its spot's adapter class, then builds the adapter and
 * fetches on the UI thread. Tasks run in the order they are submitted, so init has to be submitted
 * before load, or the spot is not found.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.location.Location;

import com.jalreza.common.Log;
import com.jalreza.interstitial.mediationadapter.AdapterBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * インタースティシャル広告です。init() gets the media's mediation settings from the ad server whose
 * URL the app's string resource jalreza_interstitial_settings_url gives; load() then fetches the
 * spot through the adapter class that the settings name for it. Settings requests and loads run
 * in order on one worker thread, so a load waits for the init before it.
 */
public class AdstirInterstitial {
	/**
	 * Adapter classes are looked up as this package plus the class name from the settings, so
	 * every adapter must live in this package.
	 */
	private static final String ADAPTER_PACKAGE = "com.jalreza.interstitial.mediationadapter.";
	private static final String SETTINGS_URL = "jalreza_interstitial_settings_url";
	/**
	 * Shared by init and every load, and single-threaded, so a load runs only after each init
	 * submitted before it has finished.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Parsed configs by media id, written by init and read by load under this map's lock; a later
	 * init for the same media id replaces the earlier list.
	 */
	private static final Map<String, ArrayList<AdstirInterstitialConfig>> settings = new HashMap<>();

	public static boolean isCustomEvent = false;

	private final Activity activity;
	private final String mediaId;
	private final int spotNo;
	private AdstirInterstitialListener listener;
	private AdstirInterstitialClickListener clickListener;
	private Location location;
	/**
	 * Set on the UI thread by load and cleared by destroy; while it is null, canShow is false and
	 * the other lifecycle calls do nothing.
	 */
	private AdapterBase adapter;

	public AdstirInterstitial(Activity activity, String mediaId, int spotNo) {
		this.activity = activity;
		this.mediaId = mediaId;
		this.spotNo = spotNo;
	}

	/**
	 * Reads the settings of the given spots and initializes each adapter class named there.
	 */
	public static void init(final Activity activity, final String mediaId, final int[] spotNos) {
		final int id = activity.getResources().getIdentifier(SETTINGS_URL, "string", activity.getPackageName());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<AdstirInterstitialConfig> configs = new ArrayList<>();
				try {
					JSONObject reply = get(activity.getString(id) + "?media_id=" + URLEncoder.encode(mediaId, "UTF-8"));
					JSONArray adapters = reply.getJSONArray("adapters");
					for (int i = 0; i < adapters.length(); i++) {
						JSONObject adapter = adapters.getJSONObject(i);
						ArrayList<AdstirInterstitialSpot> spots = new ArrayList<>();
						JSONArray spotList = adapter.getJSONArray("spots");
						for (int j = 0; j < spotList.length(); j++) {
							JSONObject spot = spotList.getJSONObject(j);
							for (int spotNo : spotNos) {
								if (spot.getInt("spot") == spotNo) {
									spots.add(new AdstirInterstitialSpot(spotNo, new AdstirInterstitialParam(spot.getJSONObject("params"))));
								}
							}
						}
						configs.add(new AdstirInterstitialConfig(adapter.getString("class"), spots));
					}
					for (AdstirInterstitialConfig config : configs) {
						// Each named class's static init(Activity, ArrayList, String, String) gets
						// the whole config list, not only its own entry, plus the reply's uid or
						// an empty string when the reply has none.
						Class.forName(ADAPTER_PACKAGE + config.getClassName())
								.getMethod("init", Activity.class, ArrayList.class, String.class, String.class)
								.invoke(null, activity, configs, "instl", reply.optString("uid"));
					}
				} catch (Exception e) {
					Log.e(e);
				}
				// Stored even after a failure, so load sees whatever configs were parsed, possibly
				// none, and reports onFailed for a spot they don't configure.
				synchronized (settings) {
					settings.put(mediaId, configs);
				}
			}
		});
	}

	private static JSONObject get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(body.hasNext() ? body.next() : "");
		} finally {
			connection.disconnect();
		}
	}

	public void setAdstirInterstitialListener(AdstirInterstitialListener listener) {
		this.listener = listener;
	}

	public void setAdstirInterstitialClickListener(AdstirInterstitialClickListener listener) {
		this.clickListener = listener;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Fetches the spot through its adapter; a spot that the settings don't configure, or whose
	 * adapter can't be created, reports onFailed.
	 */
	public void load() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String className = null;
				synchronized (settings) {
					if (settings.containsKey(mediaId)) {
						// When several configs list the spot, the last one wins: with A serving
						// spots 1 and 2 and B serving spot 2, spot 2 loads through B.
						for (AdstirInterstitialConfig config : settings.get(mediaId)) {
							for (AdstirInterstitialSpot spot : config.getSpots()) {
								if (spot.getSpot() == spotNo) {
									className = config.getClassName();
								}
							}
						}
					}
				}
				final String adapterClass = className;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (adapterClass == null) {
								throw new ClassNotFoundException("the settings configure no adapter");
							}
							// The class needs a public no-argument constructor and must extend
							// AdapterBase; a missing class, a missing constructor and a wrong type
							// all end in the catch.
							adapter = (AdapterBase) Class.forName(ADAPTER_PACKAGE + adapterClass).getConstructor().newInstance();
						} catch (Exception e) {
							Log.e("No adapter for spot " + spotNo + ": " + e);
							if (listener != null) {
								listener.onFailed(spotNo);
							}
							return;
						}
						// setup runs first so that the adapter's callbacks already reach the
						// listeners when fetch reports.
						adapter.setup(activity, spotNo, listener, clickListener);
						adapter.fetch(spotNo);
					}
				});
			}
		});
	}

	public boolean canShow() {
		// True only between the adapter's onLoad and its next onFailed or onStart, so showing an
		// ad clears it until another load succeeds.
		return adapter != null && adapter.isLoaded();
	}

	public void show() {
		if (adapter != null) {
			adapter.show(spotNo);
		}
	}

	public void pause() {
		if (adapter != null) {
			adapter.pause();
		}
	}

	public void resume() {
		if (adapter != null) {
			adapter.resume(activity);
		}
	}

	public void destroy() {
		if (adapter != null) {
			adapter.destroy();
			adapter = null;
		}
	}
}
