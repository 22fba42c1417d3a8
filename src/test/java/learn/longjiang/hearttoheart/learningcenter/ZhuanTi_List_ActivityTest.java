/*
 * Opens the topic list of a sub-channel of type zhuanti and checks its first page of 15 topics,
 * the first title, what a tap starts, and paging up to 16. A second test checks that the next page
 * and the reload reach the list the way Wait.pagesReachListOnMainThread expects.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;

import static learn.longjiang.hearttoheart.learningcenter.FG_learncenterTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuanTi_List_ActivityTest {

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @Test
    public void listsTheChannelsTopicsPagesAndATapOpensOne() {
        // Extras that open the list: sub-channel id, title, level "2" and type "zhuanti".
        Intent open = new Intent().putExtra("channels_id", "5fd1c2a0cbabfe46b891b8b3").putExtra("channels_title", "统战专题")
                .putExtra("channel_level", "2").putExtra("channel_type", "zhuanti");
        ZhuanTi_List_Activity screen = Robolectric.buildActivity(ZhuanTi_List_Activity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.zt_recycler);
        // Row 0 must be bound before its title is read and clicked.
        Wait.until(() -> count(list) == 15 && list.findViewHolderForAdapterPosition(0) != null);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zt_title);
        assertEquals("基层统战工作专题", first.getText().toString());

        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZhuanTi_ErJIList_Activity.class.getName(), topic.getComponent().getClassName());
        // A tap opens the topic's article list, with the topic's id passed as zt_id.
        assertEquals("5fe1a00000003b891b800018", topic.getStringExtra("zt_id"));

        Wait.scrollToEnd(list); // 16 topics: page 2 holds the last one
        Wait.until(() -> count(list) == 16);
    }

    @Test
    public void nextPageAndReloadReachTheListOnlyWhenItIsTold() throws Exception {
        Intent open = new Intent().putExtra("channels_id", "5fd1c2a0cbabfe46b891b8b3").putExtra("channels_title", "统战专题")
                .putExtra("channel_level", "2").putExtra("channel_type", "zhuanti");
        ZhuanTi_List_Activity screen = Robolectric.buildActivity(ZhuanTi_List_Activity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.zt_recycler);
        Wait.until(() -> count(list) == 15);
        // The row counts of the first page and after the second page, 15 and 16.
        Wait.pagesReachListOnMainThread(list, screen.findViewById(R.id.zt_swipe_refresh), 15, 16);
    }
}
