/*
 * Opens the topic detail list with a topic id, title and position, checks its header picture, its
 * article rows and read-marking, and checks the result it returns on back. A second test holds the
 * io and main-thread schedulers in queues to control when the request runs and when its reply is
 * delivered. It covers a reply without data and a reply that arrives after the screen is
 * destroyed. The @After method undoes backend faults and scheduler hooks between tests.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuanTi_ErJIList_ActivityTest {
    /**
     * The topic id the screen is opened with, and the id it hands back as wz_id.
     */
    static final String TOPIC = "5fe1a00000003b891b80000f";

    /**
     * Kept from Wait.backend so tests can inject faults and heal them afterwards.
     */
    private static Backend backend;

    @BeforeClass
    public static void server() {
        backend = Wait.backend();
    }

    @After
    public void heal() {
        backend.heal();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void showsPictureAndArticlesMarksReadArticleAndReturns666() {
        Intent open = new Intent().putExtra("zt_id", TOPIC).putExtra("zt_title", "学习贯彻全会精神专题").putExtra("position", "1");
        ZhuanTi_ErJIList_Activity screen = Robolectric.buildActivity(ZhuanTi_ErJIList_Activity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.lv_erjizt);
        // The extra childCount check waits until the first article row is laid out, because it is
        // clicked below.
        Wait.until(() -> list.getCount() == 4 && list.getChildCount() > 1);   // header + 3 articles
        ImageView picture = screen.findViewById(R.id.iv_ztpic);
        Wait.until(() -> picture.getDrawable() != null);

        Wait.pastDoubleTap();
        // Position 1 is the first article, because the header takes position 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WenZhangdetail_Activity.class.getName(), started.getComponent().getClassName());
        // Returning 666 with the same wz_id and position marks that article as read, shown by its
        // title taking the edit_hint colour.
        shadowOf(screen).receiveResult(started, 666, new Intent()
                .putExtra("wz_id", started.getStringExtra("wz_id")).putExtra("position", started.getStringExtra("position")));
        Wait.until(() -> ((TextView) list.getChildAt(1).findViewById(R.id.wz_title)).getCurrentTextColor()
                == screen.getResources().getColor(R.color.edit_hint));

        // Back finishes with 666 and passes the topic's own id as wz_id and the position the
        // screen was opened with, "1".
        screen.findViewById(R.id.ll_back).performClick();
        assertEquals(666, shadowOf(screen).getResultCode());
        assertEquals(TOPIC, shadowOf(screen).getResultIntent().getStringExtra("wz_id"));
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("position"));
    }

    @Test
    public void aReplyWithoutItsDataOrAfterTheScreenClosedIsDropped() {
        // Whatever ends up in this list is reported as a failure in both halves of the test.
        List<Throwable> errors = Wait.rxErrors();
        List<Runnable> held = new ArrayList<>(); // the request runs when the test says
        // The io scheduler only appends tasks to held, so nothing reaches the backend until the
        // test runs them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(held::add));
        Intent open = new Intent().putExtra("zt_id", TOPIC).putExtra("zt_title", "学习贯彻全会精神专题").putExtra("position", "1");
        // The details endpoint answers 200 with an empty JSON object, a reply that has none of the
        // data the screen expects.
        backend.fault("/api/v1/details/", 200, "{}");
        Robolectric.buildActivity(ZhuanTi_ErJIList_Activity.class, open).setup();
        // Running the held request and then idling the main looper lets the reply be handled; no
        // error may come out of it.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", errors.toString());

        // Second half: the backend answers normally again, but tasks sent to the main thread are
        // queued in delivered, and the screen is destroyed before its request runs.
        backend.heal();
        held.clear();
        List<Runnable> delivered = new ArrayList<>(); // what the request hands over to the main thread
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.from(delivered::add));
        Robolectric.buildActivity(ZhuanTi_ErJIList_Activity.class, open).setup().pause().stop().destroy();
        held.forEach(Runnable::run);
        // An empty delivered list shows the reply was not passed on to the destroyed screen.
        assertTrue("the closed screen still gets its reply", delivered.isEmpty());
        assertEquals("[]", errors.toString());
    }
}
