/*
 * Draws a message as a tappable strip over other apps through the window manager. Each start
 * replaces any earlier strip. A tap starts the launch intent from the extras, tells the manage
 * service that the notification was opened, and removes the strip, which also stops the service.
 */
package com.lanvanex.konect.sdk;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows a notification as an overlay popup at the top of the screen. Tapping it launches the app
 * with the notification's launch intent and reports the opening to KonectNotificationsManageService.
 */
public class KonectNotificationsPopupService extends Service {
    /**
     * Static so that the static clearView can reach it; only one popup is tracked at a time.
     */
    private static View view;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        clearView();
        TextView popup = new TextView(this);
        popup.setText(intent.getStringExtra("message"));
        popup.setTextColor(Color.WHITE);
        popup.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        popup.setPadding(32, 32, 32, 32);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch intent already carries FLAG_ACTIVITY_NEW_TASK, which starting an
                // activity from a service requires.
                startActivity((Intent) intent.getParcelableExtra("launch"));
                startService(new Intent(KonectNotificationsPopupService.this, KonectNotificationsManageService.class)
                        .setAction(KonectNotificationsManageService.ACTION_NOTIFICATION_OPEN));
                clearView();
            }
        });
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before
        // it; because it is not focusable, the popup takes taps without taking key input from the
        // app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(popup, params);
        view = popup;
        // A killed service is not restarted, because without its intent the popup would have no
        // message to show.
        return START_NOT_STICKY;
    }

    /**
     * Removes the popup, if one shows, and stops the service.
     */
    static void clearView() {
        if (view != null) {
            // The popup was built with the service as its context, so this cast gives back the
            // service that added it.
            Service service = (Service) view.getContext();
            ((WindowManager) service.getSystemService(WINDOW_SERVICE)).removeView(view);
            view = null;
            service.stopSelf();
        }
    }
}
