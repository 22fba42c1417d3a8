package learn.longjiang.hearttoheart.learningcenter.fragment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;

import static learn.longjiang.hearttoheart.learningcenter.FG_learncenterTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuanTiFragmentTest {

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @Test
    public void listsTopicsPagesAndATapOpensTheTopic() {
        // a plain screen hosts the fragment, which nothing in the app hosts
        FragmentActivity host = Wait.host(ZhuanTiFragment.newInstance("5fabb940441cb33eac653876!_!true", "要闻时讯"));
        RecyclerView list = host.findViewById(R.id.zt_recycler);
        Wait.until(() -> count(list) == 2);
        Wait.scrollToEnd(list);
        Wait.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent topic = shadowOf(host).getNextStartedActivity();
        assertEquals(ZhuanTi_ErJIList_Activity.class.getName(), topic.getComponent().getClassName());
        assertEquals("5fe1a00000003b891b80000f", topic.getStringExtra("zt_id"));
    }
}
