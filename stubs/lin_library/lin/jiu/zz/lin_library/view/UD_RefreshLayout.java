// Stand-in for lin_library's UD_RefreshLayout (lin.jiu.zz), which no registry serves: a
// SwipeRefreshLayout (pull down to refresh) that also asks for more items when its ListView is
// pulled up or scrolled to the last row.
package lin.jiu.zz.lin_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class UD_RefreshLayout extends SwipeRefreshLayout {

    /** Asked for the next page when the list reaches its end. */
    public interface OnLoadListener {
        void onLoad();
    }

    /** Receives the scroll-state changes of the inner ListView. */
    public interface onScrollStateChangedListener {
        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    private ListView listView;
    private OnLoadListener onLoadListener;
    private onScrollStateChangedListener scrollStateListener;
    private boolean loading;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float downY;

    public UD_RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
        findListView();
    }

    public void setMonScrollStateChangedListener(onScrollStateChangedListener listener) {
        scrollStateListener = listener;
        findListView();
    }

    /** true while a load-more request runs; false ends it so the next end of list loads again. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findListView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        findListView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull upward at the end of a list loads more even when the list is too short
                // to scroll.
                if (downY - event.getY() >= touchSlop && atBottom()) {
                    load();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void findListView() {
        if (listView != null) {
            return;
        }
        ListView found = search(this);
        if (found == null) {
            return;
        }
        listView = found;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                int before = scrollState;
                scrollState = state;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(view, state);
                }
                if (state == SCROLL_STATE_IDLE && before != SCROLL_STATE_IDLE && atBottom()) {
                    load();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollState != SCROLL_STATE_IDLE && atBottom()) {
                    load();
                }
            }
        });
    }

    private static ListView search(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView inner = search((ViewGroup) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private boolean atBottom() {
        return listView != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getCount() - 1;
    }

    private void load() {
        if (onLoadListener == null || loading || isRefreshing()) {
            return;
        }
        loading = true;
        onLoadListener.onLoad();
    }
}
