/*
 * Runs LanMuGengXin against the in-process backend and checks the channel lists in ChannelManage
 * and the version stored in shared preferences. run() starts background work, so each call is
 * followed by drain() before the lists are read. The first test shows a newer version replacing
 * the lists, and an equal version keeping a user's edit. The second forces a 500 on the
 * single-channel endpoint and checks that ZhiJierun reports failure through its callback.
 */
package learn.longjiang.hearttoheart.gx;

import android.content.Context;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelManage;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LanMuGengXinTest {
    /**
     * Reads the same shared preferences the update writes its version to.
     */
    private final ZhangZhen_Impl prefs = new ZhangZhen_Impl();
    private Context app;
    private ChannelManage manage;

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @After
    public void heal() {
        Wait.backend().heal();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Fetched for each test; its state in the database carries the seeded lists the first test
        // starts from.
        manage = ChannelManage.getManage(BrainApplication.getInstance().getSQLHelper());
    }

    private static String names(List<ChannelItem> items) {
        StringBuilder sb = new StringBuilder();
        for (ChannelItem item : items) {
            sb.append(item.getName()).append(' ');
        }
        return sb.toString();
    }

    /** A user's own choice: the first shown channel moved to the others. */
    private void edit() {
        List<ChannelItem> user = manage.getUserChannel();
        List<ChannelItem> other = manage.getOtherChannel();
        other.add(user.remove(0));
        manage.saveChannel(user, other);
    }

    /** Waits until every background task queued so far, and any it queued in turn, has finished. */
    private static void drain() {
        for (int i = 0; i < 2; i++) {
            AtomicBoolean done = new AtomicBoolean();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... v) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    done.set(true);
                }
            }.execute();
            Wait.until(done::get);
        }
    }

    @Test
    public void newerVersionStoresTheChannelListAndEqualVersionChangesNothing() {
        assertEquals("政策法规 党史学习 ", names(manage.getOtherChannel()));   // seeded from the app's asset, version -1
        new LanMuGengXin(app).run();
        drain();
        // The stored version is now "2", the one the backend reports.
        assertEquals("2", prefs.sugar_getSharedPreferences(app, new_config.lmbb, 0));
        assertEquals("要闻时讯 统战工作 理论学习 ", names(manage.getUserChannel()));
        // The update appends the new channel to the others.
        assertEquals("政策法规 党史学习 民族宗教 ", names(manage.getOtherChannel()));

        edit();
        new LanMuGengXin(app).run();
        drain();
        // With an equal version the edit survives and the stored version stays "2".
        assertEquals("统战工作 理论学习 ", names(manage.getUserChannel()));
        assertEquals("2", prefs.sugar_getSharedPreferences(app, new_config.lmbb, 0));
    }

    @Test
    public void directUpdateTellsItsCallerWhenTheRequestFails() {
        Wait.backend().fault("/api/v1/onechannel/", 500, "{}");
        // Thread-safe list, since the callback may arrive off the test thread; until() keeps the
        // main looper running in case it is posted there.
        List<String> told = new CopyOnWriteArrayList<>();
        new LanMuGengXin(app).ZhiJierun(new LanMuGengXin.ZhiJIeGX() {
            @Override
            public void success() {
                told.add("success");
            }

            @Override
            public void wuwangluo() {
                told.add("failed");
            }
        });
        Wait.until(() -> !told.isEmpty());
        // Exactly one callback, the failure one, and no success.
        assertEquals("[failed]", told.toString());
    }
}
