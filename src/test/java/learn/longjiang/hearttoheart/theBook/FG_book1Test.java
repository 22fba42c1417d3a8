/*
 * Robolectric tests that host a fresh FG_book1 on each run and drive it through the Wait helpers.
 * They check a list made of one header row plus pages of books (15, then 3), the "no more" toast
 * once paging runs out, and pull-to-refresh dropping back to the first page. They also check the
 * header opening the reading page, an opened book's title turning grey and staying grey after a
 * reload, the offline error, and a reload whose reply arrives after the fragment is removed.
 */
package learn.longjiang.hearttoheart.theBook;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FG_book1Test {

    /**
     * Runs once before any test, so every test shares the backend whose url() the reading-page
     * test compares against.
     */
    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    /**
     * Reads the "no more" text from the host's resources, so the toast comparison follows the
     * app's strings.
     */
    private static String nomore(FragmentActivity a) {
        return a.getString(R.string.nomore_data);
    }

    @Test
    public void listReloadsPagesAndSaysNoMore() throws Exception {
        FG_book1 f = new FG_book1();
        FragmentActivity a = Wait.host(f);
        RecyclerView list = f.getView().findViewById(R.id.book_recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 16); // header + page of 15 books
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wz_title);
        assertTrue(title.getText().length() > 0);

        Wait.scrollToEnd(list);
        Wait.until(() -> list.getAdapter().getItemCount() == 19); // page 2 holds the last 3 books

        // A pull drops the second page and reloads only the first, so the count falls from 19 back
        // to 16.
        Wait.pull((SwipeRefreshLayout) f.getView().findViewById(R.id.book_swipeRefreshLayout));
        Wait.until(() -> list.getAdapter().getItemCount() == 16);

        Wait.scrollToEnd(list);
        Wait.until(() -> list.getAdapter().getItemCount() == 19);
        // With page 2 loaded again, one more scroll finds no further books: the count stays at 19
        // and only the no-more toast appears.
        Wait.scrollToEnd(list);
        Wait.until(() -> nomore(a).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(19, list.getAdapter().getItemCount());
    }

    @Test
    public void headerOpensTheReadingPage() throws Exception {
        FG_book1 f = new FG_book1();
        FragmentActivity a = Wait.host(f);
        // Clicking the header icon starts Activity_dushu; that activity is then built from the
        // same intent to check its title and the URL its WebView loaded.
        Wait.until(() -> f.getView().findViewById(R.id.iv_dushu) != null);
        f.getView().findViewById(R.id.iv_dushu).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_dushu.class.getName(), started.getComponent().getClassName());

        Activity_dushu dushu = Robolectric.buildActivity(Activity_dushu.class, started).setup().get();
        assertEquals("读书", ((TextView) dushu.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) dushu.findViewById(R.id.web_dushu)).getLastLoadedUrl();
        // The URL is CompleteUrl + dushu, and it must start with the backend's url, so the config
        // is shown to point at the backend the tests use.
        assertEquals(UrlConfig.CompleteUrl + UrlConfig.dushu, url);
        assertTrue(url.startsWith(Wait.backend().url()));
    }

    @Test
    public void bookOpensArticleAndComesBackGrey() throws Exception {
        FG_book1 f = new FG_book1();
        FragmentActivity a = Wait.host(f);
        RecyclerView list = f.getView().findViewById(R.id.book_recyclerView);
        // Adapter position 2 is the second book, because position 0 is the header; the tap below
        // sends "1", the book's index without the header.
        Wait.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        TextView title = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wz_title);
        int black = a.getResources().getColor(R.color.black);
        int grey = a.getResources().getColor(R.color.edit_hint);
        assertEquals(black, title.getCurrentTextColor());

        Wait.pastDoubleTap();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WenZhangdetail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("position"));
        String id = started.getStringExtra("wz_id");
        assertNotNull(id);

        // the article screen's answer when it closes
        shadowOf(a).receiveResult(started, 666, new Intent().putExtra("wz_id", id).putExtra("position", "1"));
        // The colour change follows the delivered result, so the check waits instead of reading
        // the row at once.
        Wait.until(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(2);
            return h != null && ((TextView) h.itemView.findViewById(R.id.wz_title)).getCurrentTextColor() == grey;
        });

        // the mark is stored, so it stays after a reload
        Wait.pull((SwipeRefreshLayout) f.getView().findViewById(R.id.book_swipeRefreshLayout));
        // The refresh must also have finished, so the grey colour is read from the reloaded row
        // and not from the one shown before the pull.
        Wait.until(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(2);
            return h != null && !((SwipeRefreshLayout) f.getView().findViewById(R.id.book_swipeRefreshLayout)).isRefreshing()
                    && ((TextView) h.itemView.findViewById(R.id.wz_title)).getCurrentTextColor() == grey;
        });
    }

    @Test
    public void networkOffShowsTheNetworkError() {
        Wait.networkOff();
        FG_book1 f = new FG_book1();
        FragmentActivity a = Wait.host(f);
        // With the network off the first load fails: the toast is error_net, the adapter holds
        // only the header (count 1), and the header icon starts nothing.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        RecyclerView list = f.getView().findViewById(R.id.book_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        f.getView().findViewById(R.id.iv_dushu).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void listTakesPagesOnTheMainThreadAndALoadEndingAfterLeavingIsDropped() throws Exception {
        FG_book1 f = new FG_book1();
        FragmentActivity a = Wait.host(f);
        RecyclerView list = f.getView().findViewById(R.id.book_recyclerView);
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.book_swipeRefreshLayout);
        Wait.until(() -> list.getAdapter().getItemCount() == 16);
        // The helper gets the expected counts before and after one page: 16, then 19.
        Wait.pagesReachListOnMainThread(list, swipe, 16, 19);

        Wait.pull(swipe); // its reply is due when the fragment is already gone
        // commitNow removes the fragment synchronously, then idling the main looper delivers the
        // pending reply; the test passes if nothing throws.
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        shadowOf(getMainLooper()).idle();
    }
}
