package com.lanvanex.konect.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs commands one after another on a worker thread.
 */
class RequestQueue {
    /**
     * With one thread, a command starts only after the one before has finished, retries included.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Tries the command up to attempts times; once it succeeds, posts completion (if any) to the
     * main thread.
     */
    void request(final Command command, final Runnable completion, final int attempts) {
        worker.execute(new ExceptionSafetyRunnable() {
            @Override
            public void runSafety() throws Exception {
                // Retries follow at once with no delay. An attempts value below 1 acts as 1.
                for (int i = 1; ; i++) {
                    try {
                        command.execute();
                        break;
                    } catch (Exception e) {
                        if (i >= attempts) {
                            // The last failure goes to ExceptionSafetyRunnable's handler, and
                            // completion is not posted.
                            throw e;
                        }
                    }
                }
                if (completion != null) {
                    Sdk.getInstance().postToMainThread(completion);
                }
            }
        });
    }
}
