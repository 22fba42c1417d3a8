package learn.longjiang.hearttoheart.config;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import learn.longjiang.hearttoheart.R;

/**
 * A toast showing a given view (layout toastzdy) with HTML text.
 */
public class ToastUtil {
    private Toast toast;
    private View view;
    private TextView text;

    public ToastUtil(Context context, View view, int duration) {
        this.view = view;
        this.text = (TextView) view.findViewById(R.id.tv_toast);
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
    }

    /** Short toast at the default place. */
    public ToastUtil Short(Context context, String message) {
        text.setText(Html.fromHtml(message));
        toast.setDuration(Toast.LENGTH_SHORT);
        return this;
    }

    /** Short toast near the top of the screen. */
    public ToastUtil Short2(Context context, String message) {
        text.setText(Html.fromHtml(message));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        return this;
    }

    /** Text colour from a colour resource, background from a drawable resource. */
    public ToastUtil setToastBackground(int colorRes, int drawableRes) {
        text.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        view.setBackgroundResource(drawableRes);
        return this;
    }

    public void show() {
        toast.show();
    }
}
