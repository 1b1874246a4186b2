package com.lanvanex.konect.sdk;

import org.json.JSONObject;

/**
 * The app's callback, given to initialize. The SDK calls it on the main thread.
 */
public interface IKonectNotificationsCallback {
    /** A registration id is registered with the server. */
    void onReady();

    /** The app was launched from a push notification. */
    void onLaunchFromNotification(String id, String message, JSONObject extra);

    /** A message request is done; false when it failed. */
    void onMessagesUpdated(boolean success);
}
