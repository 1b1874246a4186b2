package com.lanvanex.konect.sdk;

/**
 * A task whose exceptions go to UnexpectedExceptionHandler; nothing thrown leaves run().
 */
abstract class ExceptionSafetyRunnable implements Runnable {
    @Override
    public final void run() {
        // Catches Throwable, not just Exception, so errors too go to the handler instead of the
        // thread or looper.
        try {
            runSafety();
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public abstract void runSafety() throws Exception;
}
