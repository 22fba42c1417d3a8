/*
 * Drives the search screen through its keyword box and 搜索 button and checks where each search
 * leads. A blank keyword is refused. A found keyword opens Search_result_Activity, whose rows
 * highlight the keyword and open a screen chosen by click_temp. An unmatched keyword, or a reply
 * without data, shows a toast. The history list keeps recent keywords. searchFor is the single
 * entry point: results builds the result screen from the intent it returns, and history reads the
 * keyword strings back out of the history list's adapter.
 */
package learn.longjiang.hearttoheart.home;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_searchTest {
    private static Backend backend;
    private Activity_search search;

    @BeforeClass
    public static void startBackend() {
        backend = Wait.backend();
    }

    @Before
    public void setUp() {
        search = Robolectric.buildActivity(Activity_search.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.heal();
        // Clears any Rx error handler that Wait.rxErrors installed, so one test's handler cannot
        // catch the next test's errors.
        RxJavaPlugins.reset();
    }

    /** Types the keyword, taps 搜索 and returns the result screen it asked for. */
    private Intent searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.et_searchCont)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        // Null when the click started nothing, which is how a refused keyword shows up.
        return shadowOf(search).getNextStartedActivity();
    }

    private Search_result_Activity results(Intent intent) {
        return Robolectric.buildActivity(Search_result_Activity.class, intent).setup().get();
    }

    private List<String> history() {
        ListView rows = search.findViewById(R.id.lv_resou);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add((String) rows.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void emptyKeywordAsksForInput() {
        // A keyword of only spaces counts as empty: nothing is started and the toast asks for
        // input.
        assertEquals(null, searchFor("  "));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsHighlightTheKeywordAndOpenTheirScreen() {
        Intent intent = searchFor("统战");
        assertEquals(Search_result_Activity.class.getName(), intent.getComponent().getClassName());
        Search_result_Activity found = results(intent);
        ListView list = found.findViewById(R.id.listSS);
        // Rows appear only after the reply is handled, so the list is polled rather than read at
        // once.
        Wait.until(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.search_title)).getText();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // The first ForegroundColorSpan must cover exactly the keyword text, and the next check
        // pins its colour.
        assertEquals("统战", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());
        assertEquals(0xFFC30302, marks[0].getForegroundColor());

        Wait.pastDoubleTap();
        list.performItemClick(row, 0, 0);
        String temp = found.fruitList.get(0).getClick_temp();
        // Expected screen from the first row's click_temp: "zt" opens the topic list, "wl" the
        // media screen, and anything else the article page.
        Class<?> screen = temp.equals("zt") ? ZhuanTi_ErJIList_Activity.class
                : temp.equals("wl") ? Media_Activity.class : WenZhangdetail_Activity.class;
        assertEquals(screen.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noMatchSaysSo() {
        results(searchFor("没有这样的文章"));
        Wait.until(() -> "暂时没有您想找的文章哦~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replyWithoutDataShowsTheFailure() {
        List<Throwable> errors = Wait.rxErrors();
        // A 200 reply whose body is an empty object, so it has no data field; the screen must show
        // error_net instead of failing.
        backend.fault("/api/v1/search/", 200, "{}");
        results(searchFor("统战"));
        Wait.until(() -> search.getString(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
        // No error reached the Rx handler while the empty reply was handled.
        assertEquals("[]", errors.toString());
    }

    @Test
    public void historyKeepsNewestFiveAndCanBeTappedDeletedAndCleared() {
        // Seven searches, with k2 repeated. After k1 to k6 the history holds k6, k5, k4, k3, k2,
        // because only five are kept and k1 falls off. Searching k2 again moves it to the front
        // instead of adding a second copy, which gives the order checked below.
        for (String k : new String[]{"k1", "k2", "k3", "k4", "k5", "k6", "k2"}) {
            searchFor(k);
        }
        assertEquals(Arrays.asList("k2", "k6", "k5", "k4", "k3"), history());

        ListView rows = search.findViewById(R.id.lv_resou);
        // Position 1 is k6; tapping a history row searches that keyword again and passes it as the
        // gjz extra.
        rows.performItemClick(null, 1, 1);
        assertEquals("k6", shadowOf(search).getNextStartedActivity().getStringExtra("gjz"));

        // The delete button inside row 1 removes only k6 and leaves the other four in order.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.qingchushuju).performClick();
        assertEquals(Arrays.asList("k2", "k5", "k4", "k3"), history());

        // Clearing all empties the list and also hides the clear row.
        search.findViewById(R.id.iv_qingkong).performClick();
        assertEquals(0, history().size());
        assertEquals(View.GONE, search.findViewById(R.id.ll_qingkong).getVisibility());
    }
}
