// Stand-in for lin_library's Giraffe_AlertDialog (lin.jiu.zz), which no registry serves: an
// android.app.Dialog built in code with a title bar (title and a hidden horizontal progress bar),
// a message and a row with a negative and a positive button. Callers fill the parts through
// callbacks and never call show(): the dialog shows itself once built. It may be created on a
// worker thread, so all view work runs on the main thread, in the order it was asked for.
package lin.jiu.zz.lin_library.giraffe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Giraffe_AlertDialog {

    /** Fills the title (with the progress bar under it) and the message. */
    public interface Giraffe_AlertCallback {
        void setAlertTitle(TextView title, ProgressBar progressBar);

        void setAlertMessage(TextView message);
    }

    /** Sets text and look of a button. */
    public interface Giraffe_AlertButtonCallback {
        void setButtonAttribute(Button button);
    }

    /** Gives the button row, the positive button and the progress bar, e.g. to set a listener. */
    public interface Giraffe_setPositiveButton11 {
        void setPositiveButton123(LinearLayout layout, Button positiveButton, ProgressBar progressBar);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView title;
    private TextView message;
    private ProgressBar progressBar;
    private LinearLayout buttonRow;
    private Button positiveButton;
    private Button negativeButton;

    public Giraffe_AlertDialog(final Context context, final Giraffe_AlertCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                build(context);
                callback.setAlertTitle(title, progressBar);
                callback.setAlertMessage(message);
                dialog.show();
            }
        });
    }

    public void setPositiveButton(final Giraffe_AlertButtonCallback attribute,
                                  final Giraffe_setPositiveButton11 callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                positiveButton.setVisibility(View.VISIBLE);
                attribute.setButtonAttribute(positiveButton);
                callback.setPositiveButton123(buttonRow, positiveButton, progressBar);
            }
        });
    }

    public void setNegativeButton(final View.OnClickListener listener,
                                  final Giraffe_AlertButtonCallback attribute) {
        onMain(new Runnable() {
            @Override
            public void run() {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener(listener);
                attribute.setButtonAttribute(negativeButton);
            }
        });
    }

    public void dismiss() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private void build(Context context) {
        int pad = dp(context, 16);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.VERTICAL);
        titleBar.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        titleBar.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        titleBar.addView(title, new LinearLayout.LayoutParams(-1, -2));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        titleBar.addView(progressBar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));

        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setPadding(pad, pad, pad, pad);
        root.addView(message, new LinearLayout.LayoutParams(-1, -2));

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        buttonRow.addView(negativeButton, new LinearLayout.LayoutParams(0, -2, 1));
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttonRow.addView(positiveButton, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttonRow, new LinearLayout.LayoutParams(-1, -2));

        dialog.setContentView(root);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
