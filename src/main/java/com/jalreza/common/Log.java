package com.jalreza.common;

/**
 * Log calls of the jalreza SDKs, all written to android.util.Log under one tag.
 */
public class Log {
	private static final String TAG = "Jalreza";

	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void e(String message) {
		android.util.Log.e(TAG, message);
	}

	/**
	 * Both throwable overloads log the throwable's message with its stack trace, at error and info
	 * level.
	 */
	public static void e(Throwable e) {
		android.util.Log.e(TAG, e.getMessage(), e);
	}

	public static void i(Throwable e) {
		android.util.Log.i(TAG, e.getMessage(), e);
	}
}
