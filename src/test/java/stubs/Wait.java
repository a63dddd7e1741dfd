package stubs;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests: runs Robolectric's main looper while background work (HTTP, Rx io threads, the UPnP
 * stand-in) goes on, until a condition holds.
 */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast with this text. */
    public static void forToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
