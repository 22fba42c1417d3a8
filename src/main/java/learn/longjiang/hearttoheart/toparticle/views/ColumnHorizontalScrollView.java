package learn.longjiang.hearttoheart.toparticle.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The channel strip: a horizontal scroll of channel tabs. Each edge shade shows only while tabs
 * are hidden beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    /** The row that holds the tabs. */
    private View ll_content;
    private ImageView leftImage;
    private ImageView rightImage;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        shade(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        shade(getScrollX());
    }

    public void setParam(Activity activity, int mScreenWitdh, View content, ImageView leftShade,
                         ImageView rightShade, View moreColumns, View column) {
        ll_content = content;
        leftImage = leftShade;
        rightImage = rightShade;
    }

    /** Left shade when tabs are scrolled out on the left, right shade when more tabs follow. */
    private void shade(int scrollX) {
        if (ll_content == null) { // laid out before setParam
            return;
        }
        leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        rightImage.setVisibility(ll_content.getWidth() > scrollX + getWidth() ? View.VISIBLE : View.GONE);
    }
}
