package learn.longjiang.hearttoheart;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Test support: one in-process backend stand-in per JVM, and waiting for background work. */
public final class Wait {
    private static Backend backend;

    /** Starts the stand-in once and points the app at it; call before the Application starts. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("hearttoheart.server", backend.url());
        return backend;
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
