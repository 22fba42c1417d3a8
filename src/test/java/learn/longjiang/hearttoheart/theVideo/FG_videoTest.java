/*
 * Robolectric tests for FG_video, a list with one header row followed by pages of news items (15,
 * then 2), plus a grid of sub-channels. open() sets the shared fields f, a and list. row() scrolls
 * to a position and returns its holder, first() finds the first loaded item with a given
 * click_temp, and tap() clicks a row and returns the intent it started. The tests cover routing by
 * channel type and click_temp, the row layout for each item type, read marking that survives a
 * reload, paging until the no-more toast, the offline error, and a reload that ends after the
 * fragment is removed.
 */
package learn.longjiang.hearttoheart.theVideo;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.home.Media_Activity;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_List_Activity;
import learn.longjiang.hearttoheart.personal.Activity_ERJILIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FG_videoTest {

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    private FG_video f;
    private FragmentActivity a;
    private RecyclerView list;

    private void open() {
        f = new FG_video();
        a = Wait.host(f);
        list = f.getView().findViewById(R.id.video_recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 16); // header + page of 15
    }

    private RecyclerView.ViewHolder row(int position) {
        // Scrolling first lets an off-screen row be laid out; RecyclerView only has holders for
        // rows it has bound.
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Adapter position of the first loaded video whose click_temp is the given one. */
    private int first(String clickTemp) {
        // Reads the fragment's loaded meizis news directly; news index i is adapter position i + 1
        // because row 0 is the header, e.g. news[0] is row 1. No match fails the test instead of
        // returning a position.
        List<ZhuanTiEntity.DataBean.NewsBean> news = f.meizis.getNews();
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).getClick_temp().equals(clickTemp)) {
                return i + 1;
            }
        }
        throw new AssertionError("no video with click_temp " + clickTemp);
    }

    private Intent tap(int position) throws Exception {
        Wait.pastDoubleTap();
        row(position).itemView.performClick();
        // Returns null when the tap starts nothing, as happens for click_temp "no".
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void subChannelRowOpensTopicListOrSecondLevelList() throws Exception {
        open();
        GridView grid = f.getView().findViewById(R.id.gv_erjipindao);
        // Two sub-channels are expected; the first is titled 视频专题.
        Wait.until(() -> grid.getChildCount() == 2);
        assertEquals("视频专题", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_fruit)).getText().toString());

        Wait.pastDoubleTap();
        grid.performItemClick(grid.getChildAt(0), 0, 0); // type "zt"
        Intent zt = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhuanTi_List_Activity.class.getName(), zt.getComponent().getClassName());
        assertEquals("视频专题", zt.getStringExtra("channels_title"));
        // Type zt opens ZhuanTi_List_Activity with its title and channel_level 2; the other type,
        // shipin, opens Activity_ERJILIST with sc_dz "else" and the type as channel_type.
        assertEquals("2", zt.getStringExtra("channel_level"));

        Wait.pastDoubleTap();
        grid.performItemClick(grid.getChildAt(1), 1, 1); // type "shipin"
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_ERJILIST.class.getName(), other.getComponent().getClassName());
        assertEquals("else", other.getStringExtra("sc_dz"));
        assertEquals("shipin", other.getStringExtra("channel_type"));
    }

    @Test
    public void eachTypeHasItsRowLayout() {
        open();
        Wait.scrollToEnd(list);
        // After the second page (16 + 1 = 17 rows), the loaded news must hold each of the five
        // types; a missing type fails on its name.
        Wait.until(() -> list.getAdapter().getItemCount() == 17);
        List<ZhuanTiEntity.DataBean.NewsBean> news = f.meizis.getNews();
        String[] types = {"wenzi", "xiaotu", "shipin", "zhanwei", "tuji"};
        // View types pair with types by index: wenzi 1, xiaotu 2, shipin 4, zhanwei 5, tuji 3.
        int[] viewTypes = {1, 2, 4, 5, 3};
        for (int t = 0; t < types.length; t++) {
            int p = -1;
            for (int i = 0; i < news.size() && p < 0; i++) {
                if (news.get(i).getType().equals(types[t])) {
                    p = i + 1;
                }
            }
            assertTrue(types[t], p > 0);
            assertEquals(types[t], viewTypes[t], list.getAdapter().getItemViewType(p));
            RecyclerView.ViewHolder h = row(p);
            // Only the wenzi layout lacks iv_wzpic, and zhanwei rows are not checked for a title.
            assertEquals(types[t], types[t].equals("wenzi"), h.itemView.findViewById(R.id.iv_wzpic) == null);
            if (!types[t].equals("zhanwei")) {
                assertEquals(news.get(p - 1).getTitle().trim(),
                        ((TextView) h.itemView.findViewById(R.id.wz_title)).getText().toString());
            }
        }
    }

    @Test
    public void tapsFollowClickTemp() throws Exception {
        open();
        assertNull(tap(first("no")));

        // zt opens the second-level topic list with a zt_id, wl opens Media_Activity with a
        // media_url on the backend, and wz opens the article detail with a wz_id.
        Intent zt = tap(first("zt"));
        assertEquals(ZhuanTi_ErJIList_Activity.class.getName(), zt.getComponent().getClassName());
        assertNotNull(zt.getStringExtra("zt_id"));

        Intent wl = tap(first("wl"));
        assertEquals(Media_Activity.class.getName(), wl.getComponent().getClassName());
        assertTrue(wl.getStringExtra("media_url").startsWith(Wait.backend().url()));

        Intent wz = tap(first("wz"));
        assertEquals(WenZhangdetail_Activity.class.getName(), wz.getComponent().getClassName());
        assertNotNull(wz.getStringExtra("wz_id"));
    }

    @Test
    public void openedVideoShowsReadAndStaysReadAfterReload() throws Exception {
        open();
        int p = first("wz");
        int grey = a.getResources().getColor(R.color.edit_hint);
        assertEquals(a.getResources().getColor(R.color.black),
                ((TextView) row(p).itemView.findViewById(R.id.wz_title)).getCurrentTextColor());
        Intent wz = tap(p);
        // Result code 666 echoes the wz_id and position the tap sent; the row's title must then
        // turn edit_hint grey.
        shadowOf(a).receiveResult(wz, 666, new Intent().putExtra("wz_id", wz.getStringExtra("wz_id"))
                .putExtra("position", wz.getStringExtra("position")));
        Wait.until(() -> ((TextView) row(p).itemView.findViewById(R.id.wz_title)).getCurrentTextColor() == grey);

        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.video_swipeRefreshLayout);
        Wait.pull(swipe);
        // The reload must end before the fresh item's flag and title colour are checked.
        Wait.until(() -> !swipe.isRefreshing());
        assertTrue(f.meizis.getNews().get(p - 1).isIs_click()); // a fresh item, marked from the stored id
        assertEquals(grey, ((TextView) row(p).itemView.findViewById(R.id.wz_title)).getCurrentTextColor());
    }

    @Test
    public void pagesUntilNoMore() {
        open();
        Wait.scrollToEnd(list);
        // The second page brings the count to 17; a further scroll adds nothing and shows the
        // no-more toast.
        Wait.until(() -> list.getAdapter().getItemCount() == 17);
        Wait.scrollToEnd(list);
        Wait.until(() -> a.getString(R.string.nomore_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(17, list.getAdapter().getItemCount());
    }

    @Test
    public void networkOffShowsTheNetworkError() {
        Wait.networkOff();
        f = new FG_video();
        a = Wait.host(f);
        assertEquals(a.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        // Offline only the header row remains.
        assertEquals(1, ((RecyclerView) f.getView().findViewById(R.id.video_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void listChangesOnlyWhenToldAndAClosedScreenIgnoresItsReload() throws Exception {
        open();
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.video_swipeRefreshLayout);
        // Expected counts before and after one page: 16, then 17.
        Wait.pagesReachListOnMainThread(list, swipe, 16, 17);

        Wait.pull(swipe);
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow(); // closed before the reload is shown
        shadowOf(Looper.getMainLooper()).idle();
        // Once removed and idled, the fragment has no activity, and delivering the late reload
        // must not have thrown.
        assertNull(f.getActivity());
    }
}
