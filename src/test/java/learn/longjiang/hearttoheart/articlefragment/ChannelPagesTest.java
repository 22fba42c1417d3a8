/*
 * Drives the four channel-page fragments against the in-process backend that Wait.backend() starts
 * once per JVM. show() gives each page the arguments a channel strip gives and hosts it as the
 * only page of a ViewPager, and open() also waits for the first news. Gestures are synthetic touch
 * drags on the swipe container: down for refresh, up for load-more. Wait.pull then calls the
 * refresh listener directly, and the main looper is idled so posted work runs. Faults set with
 * backend.fault last until heal() runs after each test. ADDED is static, so items published in one
 * test count toward later totals for the same channel.
 */
package learn.longjiang.hearttoheart.articlefragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.new_config;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {
    /** Items this class published per channel; data.json holds 13 news per channel. */
    private static final Map<String, Integer> ADDED = new HashMap<>();
    /**
     * The same backend object is returned to every test class; after heal() the list endpoint
     * serves its normal pages again, which the failure test relies on to see load-more recover.
     */
    private static Backend backend;
    /**
     * Decor view of the hosting activity, so findViewById reaches both the fragment's views and
     * the pager around it; replaced by each show().
     */
    private View root;
    private Fragment page;
    private ListView list;

    /**
     * Must run before the Application starts, so the app reads the backend's URL from the system
     * property Wait.backend() sets.
     */
    @BeforeClass
    public static void server() {
        backend = Wait.backend();
    }

    /**
     * Also drops the error handler Wait.rxErrors installs, so a later test starts without it.
     */
    @After
    public void heal() {
        backend.heal();
        RxJavaPlugins.reset();
    }

    /**
     * For each page, three failures in turn: a 500 on the first load must still hide the ll_jiazai
     * overlay, an empty 200 reply to a refresh must stop the spinner, and a 500 on load-more must
     * clear the layout's loading flag. A healed load-more must then grow the list, proving the
     * failed one left nothing stuck.
     */
    @Test
    public void aFailedOrEmptyReplyStopsTheOverlayAndSpinnersOfEachPageAndCrashesNothing() throws Exception {
        List<Throwable> errors = Wait.rxErrors();
        Fragment[] pages = {new NewOneFragment(), new NewLongFragment(), new NewJiaoFragment(), new NewOtherFragment()};
        // NewOtherFragment reads the same channel as NewOneFragment.
        String[] channels = {new_config.ZHUANTI, new_config.LONGJIANG, new_config.JIAOYU, new_config.ZHUANTI};
        for (int i = 0; i < pages.length; i++) {
            // Set before show() so the very first load already fails.
            backend.fault("/api/v1/News_v3/list/", 500, "{}");
            show(pages[i], channels[i]);
            Wait.until(() -> root.findViewById(R.id.ll_jiazai).getVisibility() == View.GONE);
            backend.fault("/api/v1/News_v3/list/", 200, "{}");
            SwipeRefreshLayout swipe = pull();
            Wait.until(() -> !swipe.isRefreshing());
            backend.fault("/api/v1/News_v3/list/", 500, "{}");
            // Counted while the fault is still in place, so the later growth can only come from
            // the healed request.
            int before = list.getCount();
            // Dragging from y 600 up to y 20 is the pull-up gesture that asks for the next page.
            drag(swipe, 600, 20);
            Wait.until(() -> !loading(swipe));
            backend.heal();
            drag(swipe, 600, 20);
            Wait.until(() -> list.getCount() > before);
        }
        // An empty list prints as "[]", so any RxJava error that found no handler fails here with
        // its text.
        assertEquals("[]", errors.toString());
    }

    /**
     * The first reply carries an empty carousel list and no news, so the carousel pager stays
     * hidden; the healed refresh brings the normal three images and must show it again.
     */
    @Test
    public void newJiaoShowsItsCarouselAgainWhenARefreshBringsOne() throws Exception {
        backend.fault("/api/v1/News_v3/list/", 200, "{\"rotation_graph_list\":[],\"news_list\":[]}");
        show(new NewJiaoFragment(), new_config.JIAOYU);
        Wait.until(() -> root.findViewById(R.id.ll_jiazai).getVisibility() == View.GONE);
        ViewPager vp = root.findViewById(R.id.vp);
        assertEquals(View.GONE, vp.getVisibility());
        backend.heal();
        SwipeRefreshLayout swipe = pull();
        Wait.until(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, vp.getVisibility());
        assertEquals(3, vp.getAdapter().getCount());
    }

    /**
     * onChanged records when the adapter is told of the new rows and posts a runnable to the main
     * thread; the gap until that runnable runs is how long the main thread stayed busy after the
     * hand-over.
     */
    @Test
    public void newOneHandsOverAReplyWithoutHoldingTheMainThread() throws Exception {
        open(new NewOneFragment(), new_config.ZHUANTI);
        long[] at = new long[2];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                at[0] = System.nanoTime();
                list.post(() -> at[1] = System.nanoTime());
            }
        });
        pull();
        Wait.until(() -> at[1] != 0);
        // The gap is in nanoseconds: 1000000000 is 1 s, and the message divides by 1000000 to
        // print milliseconds.
        assertTrue((at[1] - at[0]) / 1000000 + " ms", at[1] - at[0] < 1000000000L);
    }

    /**
     * Row 0 holds the carousel; a tap on it must show no detail toast.
     */
    @Test
    public void newOtherOpensNothingOnATapOnItsCarouselRow() {
        open(new NewOtherFragment(), new_config.ZHUANTI);
        shadowOf(list).performItemClick(0);
        assertFalse(tapped());
    }

    @Test
    public void newOneShowsTopNewsTickerAndNewsThenRefreshesLoadsMoreAndTaps() throws Exception {
        open(new NewOneFragment(), new_config.ZHUANTI);
        // Only the first 7 characters are compared, the fixed prefix before the title that
        // follows.
        assertEquals("专题频道头条：", text(list.getChildAt(0), R.id.tv_name1xiao).substring(0, 7));
        ViewFlipper ticker = (ViewFlipper) list.getChildAt(2).findViewById(R.id.vf);
        assertEquals(3, ticker.getChildCount());
        // Written as 2 + 1 + 10: two header rows, the ticker row and a first page of 10 news,
        // which is why loadMoreTillEnd is later given 2 + 1 non-news rows.
        assertEquals(2 + 1 + 10, list.getCount());

        ticker.getChildAt(0).performClick();
        assertTrue(tapped());
        shadowOf(list).performItemClick(4);
        assertTrue(tapped());

        // After the refresh the count is unchanged at 13: page 1 again holds 10 news, with the new
        // one on top.
        refreshFindsOneNewItem(new_config.ZHUANTI, 2 + 1 + 10);
        loadMoreTillEnd(2 + 1, new_config.ZHUANTI, true);
    }

    /**
     * Here the only non-news row is the carousel, giving 1 + 10 rows.
     */
    @Test
    public void newLongShowsCarouselAndNewsThenRefreshesLoadsMoreAndTaps() throws Exception {
        open(new NewLongFragment(), new_config.LONGJIANG);
        assertCarousel("龙江日报图片新闻：");
        root.findViewById(R.id.tv_morelongjiang).performClick();
        assertEquals("龙江二级", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(1);
        assertTrue(tapped());

        refreshFindsOneNewItem(new_config.LONGJIANG, 1 + 10);
        loadMoreTillEnd(1, new_config.LONGJIANG, true);
    }

    @Test
    public void newJiaoShowsCarouselAndButtonsThenRefreshesLoadsMoreAndTaps() throws Exception {
        open(new NewJiaoFragment(), new_config.JIAOYU);
        assertCarousel("教育频道图片新闻：");
        root.findViewById(R.id.ll_jiaoyu04).performClick();
        assertEquals("考试资讯", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(3);
        assertTrue(tapped());

        refreshFindsOneNewItem(new_config.JIAOYU, 1 + 10);
        loadMoreTillEnd(1, new_config.JIAOYU, true);
    }

    @Test
    public void newOtherShowsCarouselThenRefreshesAndLoadsMoreWithoutEndToast() throws Exception {
        open(new NewOtherFragment(), new_config.ZHUANTI);
        assertCarousel("专题频道图片新闻：");
        // No toast at all so far, which makes the end-of-list toast's absence checked later
        // meaningful.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(2);
        assertTrue(tapped());

        refreshFindsOneNewItem(new_config.ZHUANTI, 1 + 10);
        loadMoreTillEnd(1, new_config.ZHUANTI, false);
    }

    /** Shows the page as a channel strip does, with the arguments it gives, and waits for the first news. */
    private void open(Fragment fragment, String channel) {
        show(fragment, channel);
        Wait.until(() -> root.findViewById(R.id.ll_jiazai).getVisibility() == View.GONE && list.getCount() > 10);
        layout();
    }

    /** Shows the page as a channel strip does, with the arguments it gives. */
    private void show(Fragment fragment, String channel) {
        Bundle args = new Bundle();
        args.putString("s_id", channel);
        args.putString("s_name", "频道");
        fragment.setArguments(args);
        page = fragment;
        root = Wait.host(page, true).get().getWindow().getDecorView();
        list = root.findViewById(R.id.list);
    }

    /** Pulls the list down; returns once the page has asked for page 1 again. */
    private SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_container);
        drag(swipe, 20, 600);
        Wait.pull(swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return swipe;
    }

    /**
     * Checks three carousel pages, the title prefix of the first, that tapping it opens the
     * detail, and 11 rows: the carousel row plus 10 news.
     */
    private void assertCarousel(String title) {
        ViewPager vp = root.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(title, text(vp.getChildAt(0), R.id.titlelb).substring(0, title.length()));
        vp.getChildAt(0).findViewById(R.id.lbitems).performClick();
        assertTrue(tapped());
        assertEquals(11, list.getCount());
    }

    /** Publishes one item at the stand-in, pulls the list down and expects the tip and the item on top. */
    private void refreshFindsOneNewItem(String channel, int count) throws Exception {
        String title = "刚刚发布的新闻" + SystemClock.uptimeMillis();
        backend.addKernelNews(channel.split("!_!")[0], title);
        ADDED.merge(channel, 1, Integer::sum);
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_container);
        drag(swipe, 20, 600);
        // The drag alone must already start the spinner, before the listener is called by hand.
        assertTrue(swipe.isRefreshing());
        // SwipeRefreshLayout calls its listener when the spinner animation ends; Robolectric does not end it
        Wait.pull(swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView tip = root.findViewById(R.id.toptishi);
        // The tip gets its text only after the reply is handled, so the wait ends on that rather
        // than on a fixed time.
        Wait.until(() -> tip.getText().length() > 0);
        layout();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("又发现了1条新内容", tip.getText().toString());
        // The count stays at its earlier value because page 1 is the same size; the new item
        // pushes one out rather than adding a row.
        assertEquals(count, list.getCount());
        // texts() gathers every rendered TextView, so this checks the item is drawn, not only in
        // the adapter.
        assertTrue(texts(list).contains(title));
    }

    /** Pulls up at the end of the list until a page comes back empty; then all the channel's news show. */
    private void loadMoreTillEnd(int otherRows, String channel, boolean endToast) {
        int before;
        do {
            before = list.getCount();
            // Cleared each round so the last assertion sees only the toast of the final, empty
            // round.
            ShadowToast.reset();
            list.setSelection(before - 1);
            layout();
            int[] replies = {0};
            DataSetObserver observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    replies[0]++;
                }
            };
            list.getAdapter().registerDataSetObserver(observer);
            drag(root.findViewById(R.id.swipe_container), 600, 20);
            Wait.until(() -> replies[0] > 0);
            // Removed each round so observers from earlier rounds do not pile up on the adapter.
            list.getAdapter().unregisterDataSetObserver(observer);
        } while (list.getCount() > before);
        assertEquals(otherRows + 13 + ADDED.getOrDefault(channel, 0), list.getCount());
        assertEquals(endToast ? "没有更多了" : null, ShadowToast.getTextOfLatestToast());
    }

    /** Whether the page's load-more is still running: the layout then asks for no more. */
    private static boolean loading(SwipeRefreshLayout swipe) {
        try {
            Field f = UD_RefreshLayout.class.getDeclaredField("loading");
            f.setAccessible(true);
            return f.getBoolean(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Resets after reading so a later check cannot see the same detail toast twice.
     */
    private boolean tapped() {
        boolean shown = "跳转到文章详情".equals(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        return shown;
    }

    /**
     * Sends DOWN at fromY, ten MOVEs 10 ms apart stepping evenly toward toY, and UP at 120 ms, all
     * at x 100; from 20 to 600 the fifth MOVE is at y 310.
     */
    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the page waits 1 s before asking
    }

    /**
     * 100 ms of looper time lets posted layout passes and adapter updates run.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first: a TextView gives its text and a newline, a group the concatenation of its
     * children, any other view an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
