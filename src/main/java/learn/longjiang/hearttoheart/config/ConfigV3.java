/*
 * Static helpers shared across the app. A string map reads missing keys as "-1". Two custom toasts
 * and a fading text banner report a count of new items with the count wrapped in HTML font markup.
 * There is also a timestamp formatter and a keyword highlighter. Each toast helper builds its
 * ToastUtil from the first Context it receives and reuses that instance on later calls. The "!!"
 * marker in the markup templates is replaced by the count or the keyword.
 */
package learn.longjiang.hearttoheart.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.R;

import lin.jiu.zz.lin_library.tool.zSugar;

public class ConfigV3 {
    /**
     * The "!!" marker is where toast and toastview insert the count followed by "条".
     */
    private static String s_geShi = "<font size=\"3\" face=\"arial\" color=\"#C30302\">!!</font>";
    /**
     * The same markup is used by SouSuoGuanJianZiTiHuan, with "!!" replaced by the search keyword.
     */
    private static String s_gjz = "<font size=\"3\" face=\"arial\" color=\"#C30302\">!!</font>";
    private static Map<String, String> map = new HashMap<>();
    public static ToastUtil toastUtil = null;
    public static ToastUtil toastUtil2 = null;
    private static AlphaAnimation alphaAnimation = null;

    /**
     * 读取map集合中的键值对，如果为空，则返回"-1"
     */
    public static String getMapValue(String key) {
        // A key stored with a null value also reads as "-1".
        return map.get(key) == null ? "-1" : map.get(key);
    }

    public static void setMapValue(String key,String value) {
         map.put(key, value);
    }

    public static void toast(Context context, String str) {
        if (toastUtil == null) {
            // The view and ToastUtil are created only on the first call, so later contexts are
            // passed to Short but not used to rebuild them.
            View view = LayoutInflater.from(context).inflate(R.layout.toastzdy, null);
            toastUtil = new ToastUtil(context, view, Toast.LENGTH_SHORT);
        }
        // For example, str "5" yields "又发现了" + the font tag holding "5条" + "新内容".
        String a = "又发现了" + s_geShi.replaceAll("!!", str + "条") + "新内容";
        toastUtil.Short(context, a)
                .setToastBackground(R.color.toastcolor, R.drawable.toast_radius)
                .show();
    }

    //消息条数为0时，不显示
    public static void toastview(Context context, String str, TextView textView) {
        try {
            // Non-numeric or null input throws here and falls into the empty catch, which leaves
            // the view untouched.
            if (Integer.valueOf(str) > 0) {
                // One animation instance is shared by every banner. It fades from opaque to
                // transparent over 2000 ms, and fillAfter keeps the view transparent once it ends.
                if (alphaAnimation == null) {
                    alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(2000);
                }
                textView.startAnimation(alphaAnimation);
                textView.setVisibility(View.VISIBLE);
                textView.setText(zSugar.html("又发现了" + s_geShi.replaceAll("!!", str + "条") + "新内容"));
            }else {
                textView.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
    }

    public static void toast2(Context context, String str) {
        if (toastUtil2 == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.toastzdy, null);
            toastUtil2 = new ToastUtil(context, view, Toast.LENGTH_SHORT);
        }
        String a = "又发现了" + s_geShi.replaceAll("!!", str + "条") + "新内容";
        // This differs from toast only in its separately cached instance and in calling Short2.
        toastUtil2.Short2(context, a)
                .setToastBackground(R.color.toastcolor, R.drawable.toast_radius)
                .show();
    }

    public static String huoquShijian() {
        Date date = new Date();
        // Each call creates a new formatter, which uses the default locale and time zone and gives
        // the date followed by 24-hour time to the second.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        return time;
    }

    /**
     * @param zhubiao 需要替换相关文字的主文件
     * @param he      需要替换的关键字
     */
    public static String SouSuoGuanJianZiTiHuan(String zhubiao, String he) {

        // Plain replace, not regex. Every occurrence of he in zhubiao is wrapped, and an empty
        // zhubiao returns just the highlighted keyword.
        String s = s_gjz.replace("!!", he);
        if (zhubiao.length() == 0) {
            return s;
        } else {
            return zhubiao.replace(he, s);
        }
    }
}
