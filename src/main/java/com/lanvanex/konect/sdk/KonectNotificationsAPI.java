package com.lanvanex.konect.sdk;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notifications SDK's public API; its calls are those of KonectNotificationsAPIBase.
 */
public class KonectNotificationsAPI extends KonectNotificationsAPIBase {
    /**
     * The task run once a launch is handled: a launch from a notification has handled it, so the
     * SDK's notification leaves the status bar.
     */
    static ExceptionSafetyRunnable getLaunchTask(final LaunchCategory category) {
        return new ExceptionSafetyRunnable() {
            @Override
            public void runSafety() {
                // A normal launch leaves the status bar alone. Any other category came from a
                // notification, so its entry at NOTIFICATION_ID is removed.
                if (category != LaunchCategory.Normal) {
                    NotificationManager manager = (NotificationManager) Sdk.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(KonectLocalNotificationsReceiver.NOTIFICATION_ID);
                }
            }
        };
    }
}
