package learn.longjiang.hearttoheart;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one in-process backend stand-in per JVM, waiting for background work, and the
 * gestures the list screens need (host a fragment, pull, scroll to the end, a pause between taps).
 */
public final class Wait {
    private static Backend backend;

    /** Starts the stand-in once and points the app at it; call in @BeforeClass, before the Application starts. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("hearttoheart.server", backend.url());
        return backend;
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs what starts a list screen's load, then waits, without running the main looper, until each AsyncTask
     * it started has run: a screen that changes its list on the background thread and tells its adapter later
     * is then not laid out in between. Each task is counted as it is handed to the pool, so one that no worker
     * has taken yet is not missed.
     */
    private static void backgroundDone(Runnable start) {
        AtomicInteger running = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        try {
            start.run();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        long end = System.currentTimeMillis() + 15000;
        while (running.get() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for background work");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Pauses as long as a double tap lasts, so utils.No_Click passes the next tap. Its last-tap time
     * is static and outlives a test: without the pause a tap soon after an earlier test's tap is dropped.
     */
    public static void pastDoubleTap() {
        try {
            Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Hosts the fragment in a plain activity, as a screen hosting it would. */
    public static FragmentActivity host(Fragment fragment) {
        return host(fragment, false).get();
    }

    /**
     * Hosts the fragment in a plain activity; with inPager as the only page of a ViewPager with a default
     * FragmentPagerAdapter, as a channel strip hosts its pages (the adapter's visibility hint starts a lazy load).
     */
    public static ActivityController<FragmentActivity> host(Fragment fragment, boolean inPager) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // as on a phone, the first frame is drawn before the first reply arrives: the first load is held until then
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        if (inPager) {
            ViewPager pager = new ViewPager(activity);
            pager.setId(View.generateViewId());
            activity.setContentView(pager);
            pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragment;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
        } else {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        while (fragment.getView() == null || !fragment.getView().isLaidOut()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable r : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        }
        return controller;
    }

    /** Pull-to-refresh as the gesture ends: the layout calls its refresh listener; returns once the reload has run. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        backgroundDone(((SwipeRefreshLayout.OnRefreshListener) f.get(layout))::onRefresh);
    }

    /** Scrolls to the last row and lets the scroll come to rest there; returns once the page it loads has run. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        backgroundDone(() -> {
            list.smoothScrollBy(0, 1);
            list.stopScroll();
        });
    }

    /**
     * Collects the errors RxJava finds no handler for from now on (on a phone each one ends the app);
     * call RxJavaPlugins.reset() in @After.
     */
    public static List<Throwable> rxErrors() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        return errors;
    }

    /**
     * Scrolls to the end, then pulls. Each time the page is read in the background but may reach the list only on
     * the main thread: the list still holds its rows when the gesture returns, then it holds more, then shown again.
     */
    public static void pagesReachListOnMainThread(RecyclerView list, SwipeRefreshLayout swipe, int shown, int more)
            throws Exception {
        scrollToEnd(list);
        assertEquals("rows right after the scroll", shown, list.getAdapter().getItemCount());
        until(() -> list.getAdapter().getItemCount() == more);
        pull(swipe);
        assertEquals("rows right after the pull", more, list.getAdapter().getItemCount());
        until(() -> list.getAdapter().getItemCount() == shown);
    }

    /** Takes the network away: the app's connectivity check then fails. */
    public static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
