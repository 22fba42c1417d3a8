package learn.longjiang.hearttoheart.utils;

import android.view.ViewConfiguration;

/**
 * Drops a second tap that follows the previous one within the double-tap time.
 */
public class No_Click {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
        lastClickTime = now;
        return fast;
    }
}
