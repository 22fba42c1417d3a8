/*
 * Robolectric test that edits the learning center's channels through ChannelActivity. It checks
 * the result in the tab strip and in the pager's page titles, then again after the host is
 * destroyed and a new one is opened. Before each test the channel database is opened and the lmbb
 * preference is set to "2".
 */
package learn.longjiang.hearttoheart.toparticle;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenterTest;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    /**
     * Id of the channel page the test waits for after switching to the third tab.
     */
    static final String DANGSHI = "5fd1c2a0cbabfe46b891b8a1";

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @Before
    public void setUp() {
        // The stored channels are already at the stand-in's version, so no update overwrites the edit.
        BrainApplication.getInstance().getSQLHelper().getReadableDatabase();
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), new_config.lmbb,
                Arrays.asList("2"));
    }

    /** Opens 学习中心 and waits until its pages have loaded: a page still loading when the screen goes breaks the app. */
    private static ActivityController<FragmentActivity> openLearnCenter() {
        ActivityController<FragmentActivity> app = Wait.host(new FG_learncenter(), false);
        Wait.until(() -> ((LinearLayout) app.get().findViewById(R.id.mRadioGroup_content)).getChildCount() > 0
                && FG_learncenterTest.settled(app.get()));
        // The controller is returned so a caller can run the host through pause, stop and destroy.
        return app;
    }

    /**
     * Joins the trimmed text of each strip child followed by a space, e.g. "统战工作 理论学习 党史学习 ",
     * matching the format of pages().
     */
    private static String strip() {
        StringBuilder sb = new StringBuilder();
        LinearLayout strip = FG_learncenter.instance.getView().findViewById(R.id.mRadioGroup_content);
        for (int i = 0; i < strip.getChildCount(); i++) {
            sb.append(((android.widget.TextView) strip.getChildAt(i)).getText().toString().trim()).append(' ');
        }
        return sb.toString();
    }

    /**
     * Joins the pager's page titles in the same space-separated format, so strip and pages compare
     * as strings.
     */
    private static String pages() {
        StringBuilder sb = new StringBuilder();
        ViewPager pager = FG_learncenter.instance.getView().findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            sb.append(pager.getAdapter().getPageTitle(i)).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void movedChannelsShowInStripAndPagesAndAfterRestart() {
        ActivityController<FragmentActivity> app = openLearnCenter();
        FragmentActivity tab = app.get();
        tab.findViewById(R.id.button_more_columns).performClick();
        // The more-columns button starts ChannelActivity for a result.
        Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(ChannelActivity.class.getName(), started.getComponent().getClassName());

        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started).setup().get();
        GridView user = channels.findViewById(R.id.gv_user_channel);
        GridView other = channels.findViewById(R.id.gv_other_channel);
        user.performItemClick(null, 0, 0);   // 要闻时讯 out
        other.performItemClick(null, 1, 1);  // 党史学习 in (after 政策法规, before the removed 要闻时讯)
        channels.onBackPressed();
        assertEquals(FG_learncenter.CHANNELRESULT, shadowOf(channels).getResultCode());
        // The result code and intent that ChannelActivity set on back are delivered to the tab as
        // its activity result.
        shadowOf(tab).receiveResult(started, FG_learncenter.CHANNELRESULT, shadowOf(channels).getResultIntent());

        // 要闻时讯 must be gone and 党史学习 last, and the pages must follow the strip's order.
        Wait.until(() -> strip().equals("统战工作 理论学习 党史学习 "));
        assertEquals(strip(), pages());
        ViewPager pager = tab.findViewById(R.id.mViewPager);
        // Index 2 is 党史学习, whose page must load and settle before the host is destroyed.
        pager.setCurrentItem(2);
        Wait.until(() -> FG_learncenterTest.page(tab, DANGSHI) != null && FG_learncenterTest.settled(tab));

        app.pause().stop().destroy();
        // A new host must show the stored order unchanged.
        openLearnCenter();
        assertEquals("统战工作 理论学习 党史学习 ", strip());
        assertEquals(strip(), pages());
    }
}
