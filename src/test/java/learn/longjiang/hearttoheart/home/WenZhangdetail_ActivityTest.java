/*
 * Tests the article screen against the shared backend. It checks the page URL chosen by font size,
 * that like and favourite need a login, flip their icons and keep them across openings, that
 * reading earns points and greys the row, and that replies without data are handled. The file also
 * holds helpers the other home tests import: UID, the logged-in user id; pref, which writes one
 * preference through ZhangZhen_Impl; and web, which finds the WebView the screen adds to a
 * container. open builds the screen and waits until that WebView is there.
 */
package learn.longjiang.hearttoheart.home;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.Wait;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WenZhangdetail_ActivityTest {
    /**
     * The user id stored under webuser_id to log in; Media_ActivityTest and Study_ScoreTest use it
     * too.
     */
    static final String UID = "5faf82588445f313ac7172bf";
    static final String ARTICLE = "5fe1a00000003b891b800001";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Wait.backend();
    }

    @After
    public void tearDown() {
        backend.heal();
        RxJavaPlugins.reset();
    }

    static void pref(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // Stored as a one-element list, which is the form sugar_setSharedPreferencesEditor takes.
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(app, key, Collections.singletonList(value));
    }

    static WebView web(android.app.Activity activity, int parent) {
        ViewGroup group = activity.findViewById(parent);
        // Null while the container is still empty; otherwise its first child is taken as the
        // WebView.
        return group.getChildCount() == 0 ? null : (WebView) group.getChildAt(0);
    }

    private WenZhangdetail_Activity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenZhangdetail_Activity.class)
                .putExtra("wz_id", id).putExtra("wz_title", "t").putExtra("wz_type", "wenzi");
        WenZhangdetail_Activity activity = Robolectric.buildActivity(WenZhangdetail_Activity.class, intent).setup().get();
        Wait.until(() -> web(activity, R.id.detailmainLL) != null);
        return activity;
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was created from, so icons compare as ints.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsArticlePageByFont() {
        // Each FONT value gets its own fresh screen, and the loaded URL must end in the paired
        // suffix.
        String[][] fonts = {{"SMALLER", "/f1"}, {"NORMAL", "/f2"}, {"LARGER", "/f3"}};
        for (String[] font : fonts) {
            pref("FONT", font[0]);
            WenZhangdetail_Activity activity = open(ARTICLE);
            assertEquals(backend.url() + "/page/article/" + ARTICLE + font[1],
                    shadowOf(web(activity, R.id.detailmainLL)).getLastLoadedUrl());
        }
    }

    @Test
    public void likeAndFavouriteNeedLoginFlipAndAreKept() {
        String id = "5fe1a00000003b891b800002";
        WenZhangdetail_Activity guest = open(id);
        // Without webuser_id stored, both taps only toast 请登录.
        guest.findViewById(R.id.ll_dz).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Cleared so that the second check cannot pass on the first toast.
        ShadowToast.reset();
        guest.findViewById(R.id.ll_sc).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());

        pref("webuser_id", UID);
        WenZhangdetail_Activity activity = open(id);
        ImageView zan = activity.findViewById(R.id.iv_zan);
        ImageView sc = activity.findViewById(R.id.iv_sc);
        // The expected icons are the opposite of the ones shown now, so the test holds whatever
        // state earlier runs left on the backend. If zan is shown, a tap must show zan_del;
        // otherwise it must show zan.
        int liked = icon(zan) == R.mipmap.zan ? R.mipmap.zan_del : R.mipmap.zan;
        int kept = icon(sc) == R.mipmap.shoucang ? R.mipmap.shoucang_del : R.mipmap.shoucang;
        activity.findViewById(R.id.ll_dz).performClick();
        activity.findViewById(R.id.ll_sc).performClick();
        assertEquals(liked, icon(zan));
        assertEquals(kept, icon(sc));

        // Reopens until a new screen shows both flipped icons, since the backend may record the
        // taps after the clicks return.
        Wait.until(() -> {
            WenZhangdetail_Activity again = open(id);
            return icon(again.findViewById(R.id.iv_zan)) == liked && icon(again.findViewById(R.id.iv_sc)) == kept;
        });
    }

    @Test
    public void readingFiveSecondsGivesPointsAndGreysTheRow() {
        pref("webuser_id", UID);
        Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
        RecyclerView list = tab.findViewById(R.id.sy_recyclerView);
        TextView points = tab.findViewById(R.id.tv_sy_jifen);
        Wait.until(() -> list.getAdapter().getItemCount() > 1 && points.getText().length() > 0);
        list.scrollToPosition(1);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The points total before reading, taken from 首页's points row.
        int before = Integer.parseInt(points.getText().toString());
        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;

        WenZhangdetail_Activity article = Robolectric.buildActivity(WenZhangdetail_Activity.class, started).setup().get();
        // Advances the clock by six seconds, past the five that a read needs to earn points.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        article.findViewById(R.id.ll_back_detail).performClick();
        assertTrue(article.isFinishing());
        // Passes the article's own result code and intent back to Tab, as returning from it would.
        shadowOf(tab).receiveResult(started, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());

        Wait.until(() -> Integer.parseInt(points.getText().toString()) > before);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wz_title);
        // The read row is now shown in edit_hint colour.
        assertEquals(tab.getResources().getColor(R.color.edit_hint), title.getCurrentTextColor());
    }

    @Test
    public void repliesWithoutDataEndNothing() {
        List<Throwable> errors = Wait.rxErrors();
        // each request runs as it is made, so its reply has been handled once the main looper is idle
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        pref("webuser_id", UID);
        // The details reply carries no data, so the screen must show error_net.
        backend.fault("/api/v1/details/", 200, "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenZhangdetail_Activity.class)
                .putExtra("wz_id", ARTICLE).putExtra("wz_title", "t").putExtra("wz_type", "wenzi");
        WenZhangdetail_Activity blank = Robolectric.buildActivity(WenZhangdetail_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blank.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        backend.heal();

        WenZhangdetail_Activity activity = open(ARTICLE);
        // Like, favourite and points replies carry no data; the taps, six seconds of reading and
        // back must all handle them without an Rx error.
        backend.fault("/api/v1/dianzan/", 200, "{}");
        backend.fault("/api/v1/shoucang/", 200, "{}");
        backend.fault("/api/v1/addjifen/", 200, "{}");
        activity.findViewById(R.id.ll_dz).performClick();
        activity.findViewById(R.id.ll_sc).performClick();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.ll_back_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", errors.toString());
    }
}
