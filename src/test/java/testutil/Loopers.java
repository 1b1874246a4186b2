package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds, for work that other threads post back. */
public final class Loopers {
    /**
     * This polls the condition and idles the main looper between checks, throwing AssertionError
     * after about 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to finish.
            Thread.sleep(10);
        }
    }
}
