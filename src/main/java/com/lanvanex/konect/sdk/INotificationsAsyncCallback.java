package com.lanvanex.konect.sdk;

/**
 * The callback that Sdk hands out: each call is posted to the main thread and reaches the app's
 * callback, if one was given.
 */
interface INotificationsAsyncCallback extends IKonectNotificationsCallback {
}
