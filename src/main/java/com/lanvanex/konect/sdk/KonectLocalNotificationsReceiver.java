/*
 * Turns a fired local notification into something the user can see and open. It stores the
 * notification and builds a launch intent that carries the alarm's action and envelop. It then
 * either starts the popup service or posts a status-bar notification whose tap opens the app and
 * whose dismissal goes to KonectNotificationsManageService. The API base is told the notification
 * is done in every case.
 */
package com.lanvanex.konect.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.lanvanex.konect.sdk.model.NotificationModel;

/**
 * Receives a local notification's alarm and shows it: as an overlay popup while the app is in the
 * foreground and overlays are allowed, else in the status bar.
 */
public class KonectLocalNotificationsReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "com.lanvanex.konect.sdk";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The receiver can run before the app has set up the SDK, so it initializes the SDK
            // here with no callback.
            if (!Sdk.isInitialized()) {
                Sdk.getInstance().initialize(context, null, null);
            }
            String message = intent.getStringExtra("message");
            new NotificationModel(message, intent.getStringExtra("envelop")).save();
            // Opening it launches the app with the extras that processIntent reads.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("action", intent.getAction()).putExtra("envelop", intent.getStringExtra("envelop"));
            // The popup needs both the app in the foreground and the overlay permission; otherwise
            // the status bar is used.
            if (Sdk.getInstance().isForeground() && Settings.canDrawOverlays(context)) {
                context.startService(new Intent(context, KonectNotificationsPopupService.class)
                        .putExtra("message", message).putExtra("launch", launch));
            } else {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    // Channels are required from Android O on, and creating one with an id that
                    // already exists does not make a second channel.
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                Intent cancel = new Intent(context, KonectNotificationsManageService.class)
                        .setAction(KonectNotificationsManageService.ACTION_NOTIFICATION_CANCEL);
                builder.setSmallIcon(context.getResources().getIdentifier("com_lanvanex_konect_sdk_notification_icon", "drawable", context.getPackageName()))
                        .setContentTitle(message)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setDeleteIntent(PendingIntent.getService(context, 0, cancel, PendingIntent.FLAG_IMMUTABLE));
                // The fixed id makes a new notification replace the one shown, and the launch task
                // cancels by the same id.
                manager.notify(NOTIFICATION_ID, builder.build());
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        } finally {
            // Runs on success and on failure alike, after any error has gone to the handler.
            KonectNotificationsAPIBase.completeLocalNotification(context, intent.getAction());
        }
    }
}
