package learn.longjiang.hearttoheart.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import learn.longjiang.hearttoheart.config.BrainApplication;

/**
 * Short toast with the application context, shown on the main thread.
 */
public class ToastUtil {
    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BrainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BrainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
