/*
 * Hosts the topic fragment in a plain activity for a channel id with a "!_!true" suffix. It checks
 * the two topics, the no-more toast, what a tap opens, paging against a faulted backend, and how a
 * pull behaves with the network off. The backend field is shared so a test can fault the
 * studyindex endpoint, and @After heals it.
 */
package learn.longjiang.hearttoheart.learningcenter.fragment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static learn.longjiang.hearttoheart.learningcenter.FG_learncenterTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuanTiFragmentTest {

    /**
     * Kept from Wait.backend so tests can fault an endpoint and heal it afterwards.
     */
    private static Backend backend;

    @BeforeClass
    public static void server() {
        backend = Wait.backend();
    }

    @After
    public void heal() {
        backend.heal();
    }

    @Test
    public void listsTopicsPagesAndATapOpensTheTopic() {
        // a plain screen hosts the fragment, which nothing in the app hosts
        FragmentActivity host = Wait.host(ZhuanTiFragment.newInstance("5fabb940441cb33eac653876!_!true", "要闻时讯"));
        RecyclerView list = host.findViewById(R.id.zt_recycler);
        // The channel has two topics, so one page holds them all and a scroll to the end only
        // toasts that there is no more data.
        Wait.until(() -> count(list) == 2);
        Wait.scrollToEnd(list);
        Wait.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

        Wait.pastDoubleTap();
        // Row 1 is the second topic; its id goes to the article list as zt_id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent topic = shadowOf(host).getNextStartedActivity();
        assertEquals(ZhuanTi_ErJIList_Activity.class.getName(), topic.getComponent().getClassName());
        assertEquals("5fe1a00000003b891b80000f", topic.getStringExtra("zt_id"));
    }

    @Test
    public void nextPageAndReloadReachTheListOnlyWhenItIsTold() throws Exception {
        // The instance is kept because its getYouHuiMap(1) builds the first page's request below.
        ZhuanTiFragment topics = ZhuanTiFragment.newInstance("5fabb940441cb33eac653876!_!true", "要闻时讯");
        FragmentActivity host = Wait.host(topics);
        RecyclerView list = host.findViewById(R.id.zt_recycler);
        Wait.until(() -> count(list) == 2);
        // from now on every page brings the first page's two topics
        backend.fault("/api/v1/studyindex/", 200, new ZhangZhen_Impl()
                .sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.studyindex, topics.getYouHuiMap(1)));
        // Every page now returns the same two topics fetched live for page 1, so one more page
        // takes the list from 2 to 4 rows.
        Wait.pagesReachListOnMainThread(list, host.findViewById(R.id.zt_swipe_refresh), 2, 4);
    }

    @Test
    public void pullWithoutNetworkStopsTheSpinner() throws Exception {
        FragmentActivity host = Wait.host(ZhuanTiFragment.newInstance("5fabb940441cb33eac653876!_!true", "要闻时讯"));
        SwipeRefreshLayout layout = host.findViewById(R.id.zt_swipe_refresh);
        // Waits for the first load to stop the spinner, so the spinner state checked below comes
        // only from the pull.
        Wait.until(() -> !layout.isRefreshing());
        // With the network off, the pull must show the connection-failure toast and clear the
        // spinner the test turned on.
        Wait.networkOff();
        layout.setRefreshing(true); // as the pull gesture leaves it
        Wait.pull(layout);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(layout.isRefreshing());
    }
}
