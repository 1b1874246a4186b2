package com.lanvanex.konect.sdk;

import android.util.Log;

/**
 * Where the SDK's unexpected exceptions end, so that they never reach the app.
 */
class UnexpectedExceptionHandler {
    private static final String TAG = "KonectNotifications";

    static void handleUnexpectedClientException(Throwable t) {
        // Only logs; the throwable is not rethrown, so the caller carries on.
        Log.e(TAG, "Unexpected exception in the notifications SDK", t);
    }
}
