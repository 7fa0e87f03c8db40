/*
 * Polls a condition every 20 ms, idling the Robolectric main looper between checks so posted work
 * runs, and fails the test after about 15 seconds.
 */
package support;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main looper until an answer from the stand-in server has arrived.
 */
public final class Await {

    public interface Condition {
        boolean holds();
    }

    private Await() {
    }

    public static void until(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything posted while the condition became true.
        ShadowLooper.idleMainLooper();
    }
}
