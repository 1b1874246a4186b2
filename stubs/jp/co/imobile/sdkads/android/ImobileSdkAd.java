/*
 * Stand-in for the i-mobile ad SDK (an ad service, not rebuilt). start() prepares an ad for a
 * registered spot and reports it ready, or failed for a spot never registered; showAd() shows a
 * plain full-screen placeholder ad (a solid panel with a "Close" button) whose tap reports a click
 * and whose close reports the close. Callbacks arrive on the main thread.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
    private static final Set<String> registered = new HashSet<>();
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        registered.add(spotId);
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static void start(final String spotId) {
        final ImobileSdkAdListener listener = listeners.get(spotId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (registered.contains(spotId)) {
                    listener.onAdReadyCompleted();
                } else {
                    listener.onFailed(FailNotificationReason.PARAM);
                }
            }
        });
    }

    public static void showAd(Activity activity, String spotId) {
        final ImobileSdkAdListener listener = listeners.get(spotId);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        ad.setOnClickListener(v -> listener.onAdCliclkCompleted());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAdCloseCompleted();
        });
        ad.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(ad);
        dialog.show();
        listener.onAdShowCompleted();
    }
}
