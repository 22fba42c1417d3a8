/*
 * Robolectric tests for FG_book, a three-column grid of books paged 15 then 3, and for
 * BookDetail_Activity. The detail tests cover the article URL chosen by the FONT preference,
 * points added for the seconds read once the book is left, offline opening, replies without data,
 * and the reading counter stopping. Preferences are written through the library's preference
 * helper, and the user's points are read back by posting to the getuserinfo endpoint. After every
 * test the backend is healed and RxJava plugins are reset, which undoes the faults and the IO
 * scheduler override that some tests install.
 */
package learn.longjiang.hearttoheart.theBook;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.personal.FG_personal;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FG_bookTest {
    /**
     * The same id is stored as webuser_id and sent by points(), so the points read back belong to
     * the user whose reading is counted.
     */
    private static final String USER = "5faf82588445f313ac7172bf"; // the stand-in's seeded user

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @After
    public void heal() {
        // Runs after every test, failed ones included, so a fault or the trampoline scheduler from
        // one test never carries into the next.
        Wait.backend().heal();
        RxJavaPlugins.reset();
    }

    private static void setting(String key, String value) {
        // Stores value as a one-element list under key in the application's shared preferences;
        // the tests use it for FONT and webuser_id.
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), key,
                Collections.singletonList(value));
    }

    private static int points() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("webuser_id", USER);
        // Posts webuser_id and returns data.jifen from the JSON reply; a reply missing either key
        // makes org.json throw a JSONException.
        String reply = new ZhangZhen_Impl().sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.getuserinfo, p);
        return new JSONObject(reply).getJSONObject("data").getInt("jifen");
    }

    /** Hosts FG_book, waits for its first page and taps the first book. */
    private static Intent openFirstBook() throws Exception {
        FG_book f = new FG_book();
        FragmentActivity a = Wait.host(f);
        RecyclerView grid = f.getView().findViewById(R.id.book_recyclerView);
        Wait.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        Wait.pastDoubleTap();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent the tap started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void gridOfThreeColumnsWithPaging() {
        FG_book f = new FG_book();
        Wait.host(f);
        RecyclerView grid = f.getView().findViewById(R.id.book_recyclerView);
        // Three spans and 15 items give five full rows on the first page; the second page adds the
        // last 3, making 18.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Wait.until(() -> grid.getAdapter().getItemCount() == 15);
        Wait.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertTrue(((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_book_name))
                .getText().length() > 0);

        Wait.scrollToEnd(grid);
        Wait.until(() -> grid.getAdapter().getItemCount() == 18); // page 2 holds the last 3 books
        // A third load finds nothing, so the count stays at 18 and the no-more toast appears.
        Wait.scrollToEnd(grid);
        Wait.until(() -> f.getString(R.string.nomore_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bookDetailLoadsThePageForTheFontSetting() throws Exception {
        Intent open = openFirstBook();
        assertEquals(BookDetail_Activity.class.getName(), open.getComponent().getClassName());
        String id = open.getStringExtra("wz_id");
        assertNotNull(id);
        // Each FONT value maps to a URL suffix. The expected URL is the backend url +
        // /page/article/ + wz_id + suffix, e.g. LARGER gives .../page/article/<id>/f3.
        String[][] cases = {{"LARGER", "/f3"}, {"SMALLER", "/f1"}, {"NORMAL", "/f2"}};
        for (String[] c : cases) {
            setting("FONT", c[0]);
            // A new activity is built for each case from the same intent, so each one reads the
            // FONT just stored when it is set up.
            BookDetail_Activity d = Robolectric.buildActivity(BookDetail_Activity.class, open).setup().get();
            WebView web = d.findViewById(R.id.web_bookdetail);
            Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertEquals(Wait.backend().url() + "/page/article/" + id + c[1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void leavingTheBookAddsPointsForTheSecondsRead() throws Exception {
        setting("webuser_id", USER);
        FG_personal.instance = null; // no 我的 tab in this host
        Intent open = openFirstBook();
        // The baseline is read before the detail screen is built, so it excludes the points for
        // this reading.
        int before = points();
        BookDetail_Activity d = Robolectric.buildActivity(BookDetail_Activity.class, open).setup().get();
        // Eight seconds of main-looper time pass with the book open; leaving through ll_back must
        // finish the activity and then raise the user's points above the baseline.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        d.findViewById(R.id.ll_back).performClick();
        assertTrue(d.isFinishing());
        Wait.until(() -> {
            try {
                return points() > before;
            } catch (Exception e) {
                // points() throws checked exceptions, which the wait condition cannot, so they are
                // rethrown as AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void networkOffShowsTheNetworkError() {
        Wait.networkOff();
        FG_book f = new FG_book();
        FragmentActivity a = Wait.host(f);
        assertEquals(a.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        RecyclerView grid = f.getView().findViewById(R.id.book_recyclerView);
        // Offline the grid has no rows at all (count 0), unlike FG_book1's list, which keeps its
        // header.
        assertEquals(0, grid.getAdapter().getItemCount());

        // Clearing recorded toasts ensures the next error_net comes from BookDetail_Activity and
        // not from the grid.
        ShadowToast.reset();
        Intent open = new Intent(a, BookDetail_Activity.class).putExtra("wz_id", "x");
        BookDetail_Activity d = Robolectric.buildActivity(BookDetail_Activity.class, open).setup().get();
        assertEquals(a.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        // Offline the detail screen loads no URL at all.
        assertEquals(null, shadowOf((WebView) d.findViewById(R.id.web_bookdetail)).getLastLoadedUrl());
    }

    @Test
    public void gridTakesPagesOnTheMainThreadAndALoadEndingAfterLeavingIsDropped() throws Exception {
        FG_book f = new FG_book();
        FragmentActivity a = Wait.host(f);
        RecyclerView grid = f.getView().findViewById(R.id.book_recyclerView);
        Wait.until(() -> grid.getAdapter().getItemCount() == 15);
        // Expected counts before and after one page: 15, then 18.
        Wait.pagesReachListOnMainThread(grid, f.getView().findViewById(R.id.book_swipeRefreshLayout), 15, 18);

        Wait.scrollToEnd(grid);
        Wait.until(() -> grid.getAdapter().getItemCount() == 18);
        Wait.scrollToEnd(grid); // page 3 is empty: "no more" is due when the fragment is already gone
        // The fragment is removed synchronously before idling, so the late no-more reply finds no
        // host; the test passes if nothing throws.
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bookDetailWithoutDataInRepliesKeepsTheAppRunning() {
        // An empty error list at the end, printed as "[]", means the replies without data raised
        // no errors through RxJava.
        List<Throwable> errors = Wait.rxErrors();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // each request ends before the next step
        // Both endpoints answer 200 with an empty object, so the screen gets a reply without data
        // when it opens and again when it is left.
        Wait.backend().fault("/api/v1/details/", 200, "{}");
        Wait.backend().fault("/api/v1/addjifen/", 200, "{}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetail_Activity.class).putExtra("wz_id", "x");
        BookDetail_Activity d = Robolectric.buildActivity(BookDetail_Activity.class, open).setup().get();
        d.findViewById(R.id.ll_back).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(d.isFinishing());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void bookDetailClosedOfflineStopsItsReadingClock() throws Exception {
        Wait.networkOff();
        // mCount is private, so it is read by reflection: it must reach at least 3 after 3 seconds
        // open, and must not change in the 5 seconds after the screen is left and destroyed.
        Field count = BookDetail_Activity.class.getDeclaredField("mCount");
        count.setAccessible(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetail_Activity.class).putExtra("wz_id", "x");
        ActivityController<BookDetail_Activity> c = Robolectric.buildActivity(BookDetail_Activity.class, open).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(count.getInt(c.get()) >= 3);
        c.get().findViewById(R.id.ll_back).performClick();
        // The full pause, stop and destroy sequence runs so the counter is sampled after the last
        // lifecycle step.
        c.pause().stop().destroy();
        int stopped = count.getInt(c.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(stopped, count.getInt(c.get()));
    }
}
