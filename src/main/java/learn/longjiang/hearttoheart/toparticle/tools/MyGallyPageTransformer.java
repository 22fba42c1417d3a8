package learn.longjiang.hearttoheart.toparticle.tools;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 画廊效果：当前页原大，两侧的页缩小显示（轮播图 vp 为屏宽的 80%，两侧露出相邻页）。
 */
public class MyGallyPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
