/*
 * Tests the 首页 fragment inside Tab. It covers the first load (banner, notice ticker, channel grid
 * and article list), paging at the list's end, pull-down reload, taps that open other screens, the
 * read mark kept across openings, the ticker's thread, and the offline state. open builds a new
 * Tab and keeps its RecyclerView, and count reads that list's adapter size. The tests reach into
 * FG_home.instance for its loaded index, rows and handler. The first page gives 16 rows and the
 * next page brings the count to 31. Offline the list still holds one row, so adapter position 0 is
 * not an article.
 */
package learn.longjiang.hearttoheart.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alroza.kernel.view.AutoVerticalScrollTextView;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.IndexEntity;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.db.DB_Center;
import learn.longjiang.hearttoheart.learningcenter.ErJi_List;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FG_homeTest {
    private static Backend backend;
    private Tab tab;
    private RecyclerView list;

    @BeforeClass
    public static void startBackend() {
        backend = Wait.backend();
    }

    @After
    public void tearDown() {
        backend.heal();
        RxJavaPlugins.reset();
    }

    private void open() {
        tab = Robolectric.buildActivity(Tab.class).setup().get();
        list = tab.findViewById(R.id.sy_recyclerView);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void opensWithBannerNoticesGridAndNews() {
        open();
        Wait.until(() -> count() == 16);
        XBanner banner = tab.findViewById(R.id.xbanner);
        GridView grid = tab.findViewById(R.id.gv_erjipindao);
        Wait.until(() -> grid.getAdapter().getCount() > 0);
        assertTrue(banner.isShown());
        TextView bannerTitle = banner.findViewById(R.id.titleTv);
        assertTrue(bannerTitle.getText().length() > 0);
        assertTrue("the banner title lies within its page", bannerTitle.getGlobalVisibleRect(new Rect()));
        AutoVerticalScrollTextView ticker = tab.findViewById(R.id.tv_auto_roll);
        Wait.until(() -> shown(ticker).length() > 0);
        assertTrue(ticker.isShown());
        // each tick shows the next notice in the shown line
        List<String> notices = new ArrayList<>();
        // Notice titles in the order the index listed them; the ticker's sequence is checked
        // against this order.
        for (IndexEntity.DataBean.TonggaoBean n : FG_home.instance.indexEntity.getData().getTonggao()) {
            notices.add(n.getTitle());
        }
        // Two ticks are checked, each against the notice after the one shown before it, wrapping
        // at the end. With three notices, a tick from index 2 must show (2 + 1) % 3 = 0. indexOf
        // finds the first matching title, so duplicate titles are judged by their first place.
        for (int tick = 0; tick < 2; tick++) {
            String before = shown(ticker);
            Wait.until(() -> !shown(ticker).equals(before));
            assertEquals(notices.get((notices.indexOf(before) + 1) % notices.size()), shown(ticker));
        }
    }

    private static String shown(AutoVerticalScrollTextView ticker) {
        return ((TextView) ticker.getCurrentView()).getText().toString();
    }

    @Test
    public void loadedPagesReachTheListOnTheMainThreadAndReadMarksCloseTheirCursors() throws Exception {
        open();
        Wait.until(() -> count() == 16);
        FG_home home = FG_home.instance;
        List<Cursor> cursors = new ArrayList<>();
        // Replaces the fragment's database helper with one that records each cursor dao_select_one
        // hands out, so the test can later check that every one was closed.
        home.db_center = new DB_Center() {
            @Override
            public Cursor dao_select_one(Context c, String sql) {
                Cursor cursor = super.dao_select_one(c, sql);
                cursors.add(cursor);
                return cursor;
            }
        };
        Wait.scrollToEnd(list);
        // The count is still 16 right after the scroll, so the next page is not added within the
        // scroll call; that is why the count is then awaited.
        assertEquals(16, count());
        Wait.until(() -> count() == 31);
        // The row list as it was before the pull; the refresh must refill this same list object
        // rather than assign a new one.
        List<Brick> shown = home.meizis;
        SwipeRefreshLayout swipe = tab.findViewById(R.id.sy_swipeRefreshLayout);
        Wait.pull(swipe);
        assertSame(shown, home.meizis);
        Wait.until(() -> count() == 16 && !swipe.isRefreshing());
        // At least one read-mark lookup must have run, and every cursor it opened must be closed.
        assertFalse(cursors.isEmpty());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** The ticker threads this 首页 has running. */
    private static List<Thread> tickers(FG_home home) throws Exception {
        // Scans every live thread for one whose class is nested in FG_home and whose outer
        // instance, read from the inner class's this$0 field, is the given fragment. This keeps
        // threads of home instances from earlier opens out of the count. A nested thread class
        // without that field makes getDeclaredField throw, which fails the test.
        List<Thread> found = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == FG_home.class) {
                Field outer = t.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                if (outer.get(t) == home) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    @Test
    public void tickerHidesNoticesGoneFromTheIndexAndRunsOnlyWithItsView() throws Exception {
        // each index request runs as it is made, so its reply has been handled once the main looper is idle
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        open();
        Wait.until(() -> count() == 16);
        FG_home home = FG_home.instance;
        Wait.until(() -> shown(home.verticalScrollTV).length() > 0);
        // An index reply with empty touti, tonggao and channels lists, so no notices remain.
        backend.fault("/api/v1/index/", 200, "{\"data\":{\"jifen\":0,\"touti\":[],\"tonggao\":[],\"channels\":[]}}");
        home.shuaxinJiFen();
        shadowOf(Looper.getMainLooper()).idle();
        home.handler.sendEmptyMessage(199);
        shadowOf(Looper.getMainLooper()).idle();
        // With no notices left, the notice row must be gone.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_gundong).getVisibility());
        // Normal index replies again, so the reattached fragment has notices to tick.
        backend.heal();

        List<Thread> ticker = tickers(home);
        assertEquals(1, ticker.size());
        tab.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        // Detaching takes the fragment's view down; its ticker thread must end within 15 seconds.
        ticker.get(0).join(15000);
        assertFalse(ticker.get(0).isAlive());
        tab.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // Reattaching starts exactly one new thread, and that thread must show a notice and then
        // change it.
        assertEquals(1, tickers(home).size());
        Wait.until(() -> shown(home.verticalScrollTV).length() > 0);
        String first = shown(home.verticalScrollTV);
        Wait.until(() -> !shown(home.verticalScrollTV).equals(first));
    }

    @Test
    public void endOfListLoadsNextPageUntilNoMoreAndPullDownReloads() throws Exception {
        open();
        Wait.until(() -> count() == 16);
        Wait.scrollToEnd(list);
        Wait.until(() -> count() == 31);
        String noMore = tab.getString(R.string.nomore_data);
        // Scrolls to the end again until the nomore_data toast appears. Each round waits for
        // either more rows or that toast, so the loop ends at the last page the backend serves.
        while (!noMore.equals(ShadowToast.getTextOfLatestToast())) {
            int before = count();
            Wait.scrollToEnd(list);
            Wait.until(() -> count() > before || noMore.equals(ShadowToast.getTextOfLatestToast()));
        }
        SwipeRefreshLayout swipe = tab.findViewById(R.id.sy_swipeRefreshLayout);
        Wait.pull(swipe);
        // A pull-down drops the extra pages and returns the list to the first page's 16 rows.
        Wait.until(() -> count() == 16 && !swipe.isRefreshing());
    }

    /** The banner page showing the title, if the pager holds it. */
    private static View page(ViewPager pager, String title) {
        // Only pages the pager currently holds as children are searched; null means the page for
        // that title has not been built yet.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            if (title.equals(((TextView) page.findViewById(R.id.titleTv)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    /** The screen a click_temp opens: "zt" the topic list, "wl" the media screen, anything else an article. */
    private static String screen(String clickTemp) {
        return (clickTemp.equals("zt") ? ZhuanTi_ErJIList_Activity.class
                : clickTemp.equals("wl") ? Media_Activity.class : WenZhangdetail_Activity.class).getName();
    }

    @Test
    public void tapsOpenTheirScreens() {
        open();
        // Waits for the list, the parsed index and the channel grid, since every tap below needs
        // one of them loaded.
        Wait.until(() -> count() == 16 && FG_home.instance.indexEntity != null
                && ((GridView) tab.findViewById(R.id.gv_erjipindao)).getCount() > 0);
        ViewPager pager = (ViewPager) ((XBanner) tab.findViewById(R.id.xbanner)).getChildAt(0);
        List<IndexEntity.DataBean.ToutiBean> touti = FG_home.instance.indexEntity.getData().getTouti();
        for (int i = 0; i < touti.size(); i++) {
            int p = i;
            // chosen again on each try: the pager may add the page only at its next layout, and the index reply
            // that the first page starts rebuilds the pages and goes back to the first
            Wait.until(() -> {
                pager.setCurrentItem(p, false);
                return page(pager, touti.get(p).getTitle()) != null;
            });
            // Each banner page must open the screen that its click_temp names.
            page(pager, touti.get(i).getTitle()).performClick();
            assertEquals(screen(touti.get(i).getClick_temp()), next().getComponent().getClassName());
        }

        AutoVerticalScrollTextView ticker = tab.findViewById(R.id.tv_auto_roll);
        Wait.until(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
        String notice = ((TextView) ticker.getCurrentView()).getText().toString();
        String temp = null;
        // Finds the click_temp of the notice whose title is on the ticker. With duplicate titles
        // the last match wins, and with no match temp stays null and screen throws.
        for (IndexEntity.DataBean.TonggaoBean n : FG_home.instance.indexEntity.getData().getTonggao()) {
            if (n.getTitle().equals(notice)) {
                temp = n.getClick_temp();
            }
        }
        ticker.performClick();
        assertEquals(screen(temp), next().getComponent().getClassName());

        tab.findViewById(R.id.ll_search).performClick();
        assertEquals(Activity_search.class.getName(), next().getComponent().getClassName());

        // Each of the four shortcut rows must open ErJi_List with its own fixed channel id, paired
        // by index with channels.
        int[] shortcuts = {R.id.ll_szyw, R.id.ll_tzyw, R.id.ll_tzly, R.id.ll_tzsj};
        String[] channels = {"5fabb940441cb33eac653876", "5facbcd4441cb3426800fc6a", "5facbce4441cb3426800fc6b",
                "5facbcf3441cb3426800fc6c"};
        for (int i = 0; i < shortcuts.length; i++) {
            tab.findViewById(shortcuts[i]).performClick();
            Intent channel = next();
            assertEquals(ErJi_List.class.getName(), channel.getComponent().getClassName());
            assertEquals(channels[i], channel.getStringExtra("channel_id"));
        }
        GridView grid = tab.findViewById(R.id.gv_erjipindao);
        Wait.pastDoubleTap();
        // The first grid item opens ErJi_List for the first entry of the fragment's channel list.
        grid.performItemClick(null, 0, 0);
        Intent channel = next();
        assertEquals(ErJi_List.class.getName(), channel.getComponent().getClassName());
        assertEquals(FG_home.instance.fruitList.get(0).get_id(), channel.getStringExtra("channel_id"));

        // the first row of each click_temp, loading pages until all four kinds are listed
        Map<String, Integer> firstRow = new LinkedHashMap<>();
        // Maps each click_temp to the adapter position of its first row, which is the row's index
        // in meizis plus one because position 0 holds no article. When i reaches the number of
        // rows loaded so far, the next page is fetched. The loop therefore keeps paging until all
        // four kinds have been seen.
        for (int i = 0; firstRow.size() < 4; i++) {
            if (i == FG_home.instance.meizis.size()) {
                int rows = count();
                Wait.scrollToEnd(list);
                Wait.until(() -> count() > rows);
            }
            firstRow.putIfAbsent(FG_home.instance.meizis.get(i).getClick_temp(), i + 1);
        }
        assertTrue(firstRow.keySet().containsAll(Arrays.asList("zt", "wl", "no", "wz")));
        for (Map.Entry<String, Integer> row : firstRow.entrySet()) {
            int p = row.getValue();
            list.scrollToPosition(p);
            Wait.until(() -> list.findViewHolderForAdapterPosition(p) != null);
            Wait.pastDoubleTap();
            list.findViewHolderForAdapterPosition(p).itemView.performClick();
            Intent started = next();
            // Rows of kind "no" open nothing when tapped.
            if (row.getKey().equals("no")) {
                assertNull(started);
            } else {
                assertEquals(row.getKey(), screen(row.getKey()), started.getComponent().getClassName());
            }
        }
    }

    private Intent next() {
        return shadowOf(tab).getNextStartedActivity();
    }

    @Test
    public void readMarkIsKeptWhenHomeOpensAgain() {
        open();
        Wait.until(() -> count() == 16);
        list.scrollToPosition(1);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The article is started for a result, and the test answers it with the started intent's
        // wz_id and position under result code 666.
        Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
        Intent back = new Intent().putExtra("wz_id", started.getStringExtra("wz_id"))
                .putExtra("position", started.getStringExtra("position"));
        shadowOf(tab).receiveResult(started, 666, back);

        // A brand-new Tab must still show row 1 in edit_hint colour, so the read mark outlives the
        // first Tab.
        open();
        Wait.until(() -> count() == 16);
        list.scrollToPosition(1);
        Wait.until(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            return row != null && ((TextView) row.itemView.findViewById(R.id.wz_title)).getCurrentTextColor()
                    == tab.getResources().getColor(R.color.edit_hint);
        });
    }

    @Test
    public void offlineShowsNetworkErrorAndLoadsNothing() {
        Wait.networkOff();
        open();
        Wait.until(() -> tab.getString(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
        // Only the one non-article row remains, and the channel grid stays empty.
        assertEquals(1, count());
        assertTrue(((GridView) tab.findViewById(R.id.gv_erjipindao)).getAdapter().getCount() == 0);
    }
}
