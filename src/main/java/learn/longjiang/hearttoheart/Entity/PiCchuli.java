/*
 * Builds LinearLayout.LayoutParams whose width is a share of index 0 of the array returned by
 * layoutServer.sugar_get_width_height, and whose height follows that width by a ratio, 200/330
 * unless given. The short overloads forward with count 1 to the longer changKuan methods.
 * changKuanXiao skips measuring and returns the fixed 330 by 200 size.
 */
package learn.longjiang.hearttoheart.Entity;

import android.content.Context;
import android.widget.LinearLayout;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class PiCchuli
{
    /**
     * Height is derived as kuan * width / chang, and changKuanXiao uses these two values directly
     * as pixel sizes.
     */
    private static int chang = 330 ;
    private static int kuan = 200 ;
    private static ZhangZhen_ layoutServer = new ZhangZhen_Impl();
    public static LinearLayout.LayoutParams changKuan(Context context)
    {
        return changKuan(context,1);
    }
    public static LinearLayout.LayoutParams changKuanPx(Context context, int sub)
    {
        return changKuan(context,1,sub);
    }
    public static LinearLayout.LayoutParams changKuanPx(Context context, int sub, int base, int real)
    {
        return changKuan(context,1,sub,base,real);
    }
    public static LinearLayout.LayoutParams changKuan(Context context, int count)
    {
        int w = layoutServer.sugar_get_width_height(context)[0]/count ;
        // Multiplies before dividing to keep integer precision: width 1080 with count 1 gives
        // 200*1080/330 = 654, truncated.
        int h = (kuan * w) /chang ;
        return new LinearLayout.LayoutParams(w,h);
    }

    // 只考虑小图，不采取自适应
    public static LinearLayout.LayoutParams changKuanXiao()
    {
        return new LinearLayout.LayoutParams(chang,kuan);
    }

    public static LinearLayout.LayoutParams changKuan(Context context, int count,int sub)
    {
        int w = layoutServer.sugar_get_width_height(context)[0];
        // sub is taken off the full width once before splitting into count parts: width 1080, sub
        // 30, count 3 gives (1080-30)/3 = 350.
        if(sub != 0)
        {
            w = (w - sub) / count ;
        }
        else
        {
            w = w / count ;
        }
        int h = (kuan * w) /chang ;
        return new LinearLayout.LayoutParams(w,h);
    }

    public static LinearLayout.LayoutParams changKuan(Context context, int count,int sub,int base,int real)
    {
        int w = layoutServer.sugar_get_width_height(context)[0];
        if(sub != 0)
        {
            w = (w - sub) / count ;
        }
        else
        {
            w = w / count ;
        }
        // base and real replace the default ratio; base 0 makes this division throw
        // ArithmeticException.
        int h = (real * w) /base ;
        return new LinearLayout.LayoutParams(w,h);
    }

    public static LinearLayout.LayoutParams changKuanwt(Context context, int count, int sub)
    {
        int w = layoutServer.sugar_get_width_height(context)[0];
        if(sub != 0)
        {
            w = (w - sub) / count ;
        }
        else
        {
            w = w / count ;
        }
        int h = (kuan * w) /chang ;
        // Only the computed height is used here; the width passed is fixed at 1.
        return new LinearLayout.LayoutParams(1,h);
    }
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 301 px at
        // density 2.0 gives 150.5 + 0.5 = 151.
        return (int) (pxValue / scale + 0.5f);
    }
}
