/*
 * Handles notification open and cancel actions on the IntentService worker thread, initializing
 * the Sdk with no callback when it has not been started yet, as happens when the service runs
 * before the app calls initialize. Both actions clear the stored NotificationModel; an action
 * matching neither case does nothing, while a null action makes the String switch throw.
 */
package com.lanvanex.konect.sdk;

import android.app.IntentService;
import android.content.Intent;

import com.lanvanex.konect.sdk.model.NotificationModel;

public class KonectNotificationsManageService extends IntentService {

    private static final String TAG = "KonectNotificationsManageService";

    static final String ACTION_NOTIFICATION_OPEN = "com.lanvanex.konect.sdk.notification_open";
    static final String ACTION_NOTIFICATION_CANCEL = "com.lanvanex.konect.sdk.notification_cancel";


    public KonectNotificationsManageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        if(!Sdk.isInitialized()) {
            Sdk.getInstance().initialize(getApplicationContext(), getApplication(), null);
        }


        // Only the two actions declared above are handled; the open case breaks so it does not
        // fall into the cancel case.
        switch (intent.getAction()) {
            case ACTION_NOTIFICATION_OPEN:
                onNotificationOpened();
                break;
            case ACTION_NOTIFICATION_CANCEL:
                onNotificationCanceled();
        }
    }



    private void onNotificationOpened() {

        // remove persistent model
        NotificationModel.clear();
    }

    private void onNotificationCanceled() {

        // remove persistent model
        NotificationModel.clear();

    }


}
