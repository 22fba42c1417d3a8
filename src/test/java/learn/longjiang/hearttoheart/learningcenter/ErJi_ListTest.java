/*
 * Opens the channel list screen with a channel id and title, then checks its news rows,
 * sub-channel grid, paging and clicks against the test backend. Rows are adapter positions whose
 * news index is one lower, because position 0 is not a news item: row 3 is sent as position "2",
 * and the media test reads getNews().get(row - 1). Clicks open the article or media screen, and an
 * article result coming back greys the row it came from.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.home.Media_Activity;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;

import static learn.longjiang.hearttoheart.learningcenter.FG_learncenterTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErJi_ListTest {

    /**
     * Starts the test backend once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @Test
    public void showsSubChannelsAndNewsPagesAndGreysReadItems() {
        Intent open = new Intent().putExtra("channel_id", FG_learncenterTest.YAOWEN).putExtra("channel_title", "要闻时讯");
        ErJi_List screen = Robolectric.buildActivity(ErJi_List.class, open).setup().get();
        assertEquals("要闻时讯", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.erji_recycler);
        // The first page fills the adapter with 16 rows, and the channel has two sub-channels in
        // the grid.
        Wait.until(() -> count(list) == 16);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_erjipindao)).getAdapter().getCount());

        // The first scroll to the end loads one more row (17); a second scroll finds nothing more,
        // and the screen toasts nomore_data.
        Wait.scrollToEnd(list);
        Wait.until(() -> count(list) == 17);
        Wait.scrollToEnd(list);
        Wait.until(() -> screen.getString(R.string.nomore_data).equals(ShadowToast.getTextOfLatestToast()));

        // Row 3 may be off screen after the paging above, so it is scrolled back and bound before
        // it is clicked.
        list.scrollToPosition(3);
        Wait.until(() -> list.findViewHolderForAdapterPosition(3) != null);
        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WenZhangdetail_Activity.class.getName(), started.getComponent().getClassName());
        // Adapter row 3 maps to news index 2, which is the position the detail screen is given.
        assertEquals("2", started.getStringExtra("position"));
        // Hands back result code 666 with the same wz_id and position, so the screen can mark that
        // item as read.
        shadowOf(screen).receiveResult(started, 666, new Intent()
                .putExtra("wz_id", started.getStringExtra("wz_id")).putExtra("position", "2"));
        // A read item's title turns the edit_hint colour.
        Wait.until(() -> ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.wz_title))
                .getCurrentTextColor() == screen.getResources().getColor(R.color.edit_hint));
    }

    @Test
    public void mediaRowOpensTheMediaScreen() {
        Intent open = new Intent().putExtra("channel_id", "5facbce4441cb3426800fc6b").putExtra("channel_title", "理论学习");
        ErJi_List screen = Robolectric.buildActivity(ErJi_List.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.erji_recycler);
        Wait.until(() -> count(list) > 1);
        // Walks from row 1 until the news item at index row - 1 has click_temp "wl"; the first
        // page must hold such an item, or get() throws.
        int row = 1;
        while (!screen.meizis.getNews().get(row - 1).getClick_temp().equals("wl")) {
            row++;
        }
        int wl = row;
        list.scrollToPosition(wl);
        Wait.until(() -> list.findViewHolderForAdapterPosition(wl) != null);
        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(wl).itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Media_Activity.class.getName(), started.getComponent().getClassName());
        // The media screen receives that news item's _id as media_id.
        assertEquals(screen.meizis.getNews().get(wl - 1).get_id(), started.getStringExtra("media_id"));
    }

    @Test
    public void nextPageAndReloadReachTheListOnlyWhenItIsTold() throws Exception {
        Intent open = new Intent().putExtra("channel_id", FG_learncenterTest.YAOWEN).putExtra("channel_title", "要闻时讯");
        ErJi_List screen = Robolectric.buildActivity(ErJi_List.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.erji_recycler);
        Wait.until(() -> count(list) == 16);
        // Passes the list, its swipe layout and the row counts of the first page and after a
        // second page, 16 and 17.
        Wait.pagesReachListOnMainThread(list, screen.findViewById(R.id.erji_swipe_refresh), 16, 17);
    }
}
