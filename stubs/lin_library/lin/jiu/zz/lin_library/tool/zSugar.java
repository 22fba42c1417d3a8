// Stand-in for lin_library's zSugar helpers (lin.jiu.zz), which no registry serves: logging,
// a toast that may be asked for from any thread, and HTML text for TextViews.
package lin.jiu.zz.lin_library.tool;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

public class zSugar {

    private static final String TAG = "zSugar";

    public static void log(Context context, String message) {
        String tag = context == null ? TAG : context.getClass().getSimpleName();
        Log.d(tag, String.valueOf(message));
    }

    /** Shows a short toast on the main thread; callers may run on worker threads. */
    public static void toast(final Context context, final String message) {
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned html(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
