/*
 * Opens the generic sub-channel list for a "putong" sub-channel and checks its title, its first
 * page of 15 rows, read-marking after an article returns, and paging up to 16. The second test
 * hands the list and its swipe layout to Wait.pagesReachListOnMainThread with the same counts.
 */
package learn.longjiang.hearttoheart.personal;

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
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;

import static learn.longjiang.hearttoheart.learningcenter.FG_learncenterTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_ERJILISTTest {

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @Test
    public void listsTheSubChannelPagesAndGreysAReadArticle() {
        // Extras that open the list: sub-channel id, title, level "2", type "putong" and sc_dz
        // "else".
        Intent open = new Intent().putExtra("channels_id", "5fd1c2a0cbabfe46b891b8b5").putExtra("channels_title", "经典导读")
                .putExtra("channel_level", "2").putExtra("channel_type", "putong").putExtra("sc_dz", "else");
        Activity_ERJILIST screen = Robolectric.buildActivity(Activity_ERJILIST.class, open).setup().get();
        assertEquals("经典导读", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The first page holds 15 rows, and row 0 must be bound before it is clicked.
        Wait.until(() -> count(list) == 15 && list.findViewHolderForAdapterPosition(0) != null);

        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WenZhangdetail_Activity.class.getName(), started.getComponent().getClassName());
        // Returning 666 with the wz_id and position the detail screen was given greys row 0's
        // title.
        shadowOf(screen).receiveResult(started, 666, new Intent()
                .putExtra("wz_id", started.getStringExtra("wz_id")).putExtra("position", started.getStringExtra("position")));
        Wait.until(() -> ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wz_title))
                .getCurrentTextColor() == screen.getResources().getColor(R.color.edit_hint));

        Wait.scrollToEnd(list); // 16 items: page 2 holds the last one
        Wait.until(() -> count(list) == 16);
    }

    @Test
    public void pagesReachTheListOnlyOnTheMainThread() throws Exception {
        Intent open = new Intent().putExtra("channels_id", "5fd1c2a0cbabfe46b891b8b5").putExtra("channels_title", "经典导读")
                .putExtra("channel_level", "2").putExtra("channel_type", "putong").putExtra("sc_dz", "else");
        Activity_ERJILIST screen = Robolectric.buildActivity(Activity_ERJILIST.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        Wait.until(() -> count(list) == 15 && list.findViewHolderForAdapterPosition(0) != null);
        // The row counts of the first page and after the second page, 15 and 16.
        Wait.pagesReachListOnMainThread(list, screen.findViewById(R.id.swipe_refresh), 15, 16);
    }
}
