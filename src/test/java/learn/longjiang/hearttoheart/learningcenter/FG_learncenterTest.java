/*
 * Hosts the learning-center fragment in a plain activity and checks the pieces that fragment
 * coordinates: the channel strip, the ViewPager of channel pages, the points row, the sub-channel
 * grid, and per-page paging, reload and read-marking. The channel pages live in the fragment's
 * child fragment manager, so the static helpers fragments, page and settled dig one level down and
 * match a page by its s_id argument. Each test first calls open(), which sets the shared fields
 * tab, strip and pager. Other test classes reuse count, page and settled.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.home.Activity_search;
import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.home.Study_Score;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;
import learn.longjiang.hearttoheart.learningcenter.fragment.WenZhangFragment;
import learn.longjiang.hearttoheart.personal.Activity_ERJILIST;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FG_learncenterTest {
    /**
     * YAOWEN is the channel of the first strip tab and TONGZHAN the channel of the second; page()
     * matches them as a prefix of a page's s_id.
     */
    static final String YAOWEN = "5fabb940441cb33eac653876", TONGZHAN = "5facbcd4441cb3426800fc6a";
    /**
     * Set by open(), which every test calls before it reads these fields.
     */
    private FragmentActivity tab;
    private LinearLayout strip;
    private ViewPager pager;

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    /** Shows 学习中心 and waits for its channel strip. */
    private void open() {
        // The strip fills in after the screen is shown, so open() waits until it has at least one
        // tab.
        tab = Wait.host(new FG_learncenter());
        strip = tab.findViewById(R.id.mRadioGroup_content);
        pager = tab.findViewById(R.id.mViewPager);
        Wait.until(() -> strip.getChildCount() > 0);
    }

    /**
     * Joins the trimmed text of each strip child with single spaces; each child is cast to
     * TextView, and any other view type throws.
     */
    static String tabs(LinearLayout strip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString().trim());
        }
        return String.join(" ", names);
    }

    /** The screen's fragments and those nested in them: 学习中心 keeps its pages in its own fragment manager. */
    static List<Fragment> fragments(FragmentActivity tab) {
        List<Fragment> all = new ArrayList<>();
        // Child fragments are read only from added fragments, because getChildFragmentManager
        // throws on a fragment that is not attached to a host.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            all.add(f);
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return all;
    }

    /** The news list of the pager page that shows this channel, or null. */
    public static RecyclerView page(FragmentActivity tab, String channelId) {
        // A page whose view is gone counts as absent, so callers poll with Wait.until. The prefix
        // match allows an s_id that holds more than the bare channel id.
        for (Fragment f : fragments(tab)) {
            if (f instanceof WenZhangFragment && f.getView() != null
                    && f.getArguments().getString("s_id").startsWith(channelId)) {
                return f.getView().findViewById(R.id.fgwz_recycler);
            }
        }
        return null;
    }

    /** True when no channel page is still loading (each page shows its spinner until its news is in). */
    public static boolean settled(FragmentActivity tab) {
        // Pages with no view are skipped, so a page that was torn down never keeps this false.
        for (Fragment f : fragments(tab)) {
            if (f instanceof WenZhangFragment && f.getView() != null
                    && ((SwipeRefreshLayout) f.getView().findViewById(R.id.fgwz_swipe_refresh)).isRefreshing()) {
                return false;
            }
        }
        return true;
    }

    public static int count(RecyclerView list) {
        // Returns -1 for a missing list, so a condition such as count(page(...)) == 16 stays false
        // instead of throwing before the page exists.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void opensWithChannelStripFirstChannelNewsAndSearch() {
        open();
        // The strip shows three channels in this order, and that order makes index 1 TONGZHAN and
        // index 2 the third channel.
        assertEquals("要闻时讯 统战工作 理论学习", tabs(strip));
        Wait.until(() -> count(page(tab, YAOWEN)) == 16);
        GridView subs = page(tab, YAOWEN).findViewById(R.id.gv_erjipindao); // 首页 has a grid of its own
        assertEquals(2, subs.getAdapter().getCount());

        // The search bar opens Activity_search.
        tab.findViewById(R.id.ll_search).performClick();
        assertEquals(Activity_search.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsRowShowsPointsOnlyWhenLoggedInAndOpensStudyScore() {
        ZhangZhen_Impl prefs = new ZhangZhen_Impl();
        // A user_info list of fifteen entries in which only index 9 is filled; the points row
        // shows that entry, "20".
        List<String> info = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", "", "20", "", "", "", "", ""));
        prefs.sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), "user_info", info);
        // A non-empty webuser_id is what makes the points row appear.
        prefs.sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), "webuser_id",
                Arrays.asList("5faf82588445f313ac7172bf"));
        open();
        View row = tab.findViewById(R.id.ll_jifen);
        assertTrue(row.isShown());
        assertEquals("20", ((TextView) tab.findViewById(R.id.tv_sy_jifen)).getText().toString());
        row.performClick();
        assertEquals(Study_Score.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        // Blanking both preferences and calling shuaxin on the live instance hides the row without
        // reopening the screen.
        prefs.sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), "webuser_id", Arrays.asList(""));
        prefs.sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), "user_info", Arrays.asList(""));
        FG_learncenter.instance.shuaxin();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void stripTabAndPagerMoveTogether() {
        open();
        // The link between strip and pager works both ways: a tab click moves the pager, and a
        // pager move selects its tab and clears every other tab.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());

        pager.setCurrentItem(1);
        // The second page is made lazily, so the test waits for its view before checking the
        // selection.
        Wait.until(() -> page(tab, TONGZHAN) != null);
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
    }

    @Test
    public void pageLoadsMoreUntilNoMoreAndReloadsOnPull() throws Exception {
        open();
        Wait.until(() -> count(page(tab, YAOWEN)) == 16);
        RecyclerView list = page(tab, YAOWEN);
        // The first scroll loads one more row; the second finds none and shows the no-more toast.
        Wait.scrollToEnd(list);
        Wait.until(() -> count(list) == 17);
        Wait.scrollToEnd(list);
        Wait.until(() -> tab.getString(R.string.nomore_data).equals(ShadowToast.getTextOfLatestToast()));

        // findViewById returns the first fgwz_swipe_refresh in the tree. A pull reloads the list
        // back to the first page's 16 rows and stops the spinner.
        SwipeRefreshLayout swipe = tab.findViewById(R.id.fgwz_swipe_refresh);
        Wait.pull(swipe);
        Wait.until(() -> count(list) == 16 && !swipe.isRefreshing());
    }

    @Test
    public void returnedArticleShowsGrey() {
        open();
        Wait.until(() -> count(page(tab, YAOWEN)) == 16);
        RecyclerView list = page(tab, YAOWEN);
        // Row 3 must be bound before its view can be clicked.
        Wait.until(() -> list.findViewHolderForAdapterPosition(3) != null);
        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(WenZhangdetail_Activity.class.getName(), started.getComponent().getClassName());
        // Position "2" is the news index behind adapter row 3; result 666 greys that row's title.
        shadowOf(tab).receiveResult(started, 666, new Intent()
                .putExtra("wz_id", started.getStringExtra("wz_id")).putExtra("position", "2"));
        Wait.until(() -> ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.wz_title))
                .getCurrentTextColor() == tab.getResources().getColor(R.color.edit_hint));
    }

    @Test
    public void subChannelOfTypeZhuantiOpensTopicsAndOtherTypesTheChannelList() {
        open();
        // The grid sits in the first channel page. Item 0 has type zhuanti and opens the topic
        // list; item 1 opens the generic sub-channel list with its title.
        GridView subs = tab.findViewById(R.id.gv_erjipindao);
        Wait.until(() -> subs.getAdapter().getCount() == 2);
        Wait.pastDoubleTap();
        subs.performItemClick(null, 0, 0);
        Intent topics = shadowOf(tab).getNextStartedActivity();
        assertEquals(ZhuanTi_List_Activity.class.getName(), topics.getComponent().getClassName());
        assertEquals("zhuanti", topics.getStringExtra("channel_type"));
        Wait.pastDoubleTap(); // a second tap, not a double tap
        subs.performItemClick(null, 1, 1);
        Intent channel = shadowOf(tab).getNextStartedActivity();
        assertEquals(Activity_ERJILIST.class.getName(), channel.getComponent().getClassName());
        assertEquals("时政速览", channel.getStringExtra("channels_title"));
    }

    @Test
    public void pageChangesOnlyWhenToldAndAPageLeftBehindIgnoresItsReload() throws Exception {
        open();
        // Waits until no page is still loading, so a late first load cannot change the counts seen
        // below.
        Wait.until(() -> count(page(tab, YAOWEN)) == 16 && settled(tab));
        RecyclerView list = page(tab, YAOWEN);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.fgwz_swipe_refresh);
        Wait.pagesReachListOnMainThread(list, swipe, 16, 17);

        // The pull starts a reload, and jumping to page 2 without animation drops the first page's
        // view before that reload arrives.
        Wait.pull(swipe);
        pager.setCurrentItem(2, false); // the first page is let go before its reload is shown
        assertEquals(null, page(tab, YAOWEN));
        // Idling the main looper delivers the reload to the page that was let go; the test fails
        // if that throws, and tab 2 stays selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(strip.getChildAt(2).isSelected());
    }

    @Test
    public void pagesShowAgainWhenTheViewIsMadeAgain() {
        open();
        Wait.until(() -> count(page(tab, YAOWEN)) == 16 && settled(tab));
        Fragment center = FG_learncenter.instance;
        // Detaching and reattaching the fragment destroys and rebuilds its view, so the strip, the
        // first page and its 16 rows must all come back.
        tab.getSupportFragmentManager().beginTransaction().detach(center).commitNow();
        tab.getSupportFragmentManager().beginTransaction().attach(center).commitNow();
        // The old strip reference belongs to the destroyed view, so the new strip is looked up
        // through the fragment's current view.
        LinearLayout again = center.getView().findViewById(R.id.mRadioGroup_content);
        Wait.until(() -> again.getChildCount() > 0 && count(page(tab, YAOWEN)) == 16 && settled(tab));
        assertTrue(page(tab, YAOWEN).isShown());
    }

    @Test
    public void tabTopBeforeTheHomeTabIsMade() {
        open();
        // With the home tab's instance cleared, tab_top must still run and leave the pager on page
        // 0.
        FG_home.instance = null;
        FG_learncenter.instance.tab_top();
        assertEquals(0, pager.getCurrentItem());
    }
}
