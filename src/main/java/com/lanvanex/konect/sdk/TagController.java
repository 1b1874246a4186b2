package com.lanvanex.konect.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends the unsent tags a short time after it is asked to; a new request restarts the timer.
 */
class TagController {
    static final long SENDING_DELAY = 3000;
    private static final TagController sharedInstance = new TagController();
    /**
     * Bound to the main looper, so the delayed flush always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sending = new ExceptionSafetyRunnable() {
        @Override
        public void runSafety() {
            KonectNotificationsAPI.flushUnsentTags();
        }
    };

    static TagController getSharedInstance() {
        return sharedInstance;
    }

    void requestTimerSending() {
        // Dropping the pending run first makes a new request restart the 3000 ms delay instead of
        // queuing a second send.
        handler.removeCallbacks(sending);
        handler.postDelayed(sending, SENDING_DELAY);
    }
}
