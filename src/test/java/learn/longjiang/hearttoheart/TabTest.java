package learn.longjiang.hearttoheart;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.personal.FG_personal;
import learn.longjiang.hearttoheart.theBook.FG_book1;
import learn.longjiang.hearttoheart.theVideo.FG_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabTest {

    @BeforeClass
    public static void startBackend() {
        Wait.backend();
    }

    private static int rows(View v, int list) {
        return ((RecyclerView) v.findViewById(list)).getAdapter().getItemCount();
    }

    /** The first content each tab shows from the stand-in (header + a page of 15 where there is a list). */
    private static boolean showsContent(int index, View v) {
        switch (index) {
            case 0:
                return rows(v, R.id.sy_recyclerView) == 16;
            case 1:
                LinearLayout strip = v.findViewById(R.id.mRadioGroup_content);
                return strip.getChildCount() == 3
                        && ((TextView) strip.getChildAt(0)).getText().toString().trim().equals("要闻时讯");
            case 2:
                return rows(v, R.id.book_recyclerView) == 16;
            case 3:
                return ((GridView) v.findViewById(R.id.gv_erjipindao)).getCount() == 2
                        && rows(v, R.id.video_recyclerView) == 16;
            default:
                return v.findViewById(R.id.ll_login).isShown();
        }
    }

    @Test
    public void eachBarEntryShowsItsTabWithItsContentAndMarksIt() {
        Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
        assertTrue(Tab.instance == tab);
        LinearLayout bar = tab.findViewById(R.id.ll_tab_bar);
        int primary = tab.getResources().getColor(R.color.colorPrimary);
        Class<?>[] kinds = {FG_home.class, FG_learncenter.class, FG_book1.class, FG_video.class, FG_personal.class};
        Fragment[] shown = new Fragment[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            String tag = "tab" + i;
            final int index = i;
            bar.getChildAt(i).performClick();
            Wait.until(() -> tab.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && tab.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
            shown[i] = tab.getSupportFragmentManager().findFragmentByTag(tag);
            assertEquals(kinds[i], shown[i].getClass());
            Fragment f = shown[i];
            Wait.until(() -> showsContent(index, f.getView()));
            for (int j = 0; j < i; j++) {
                assertTrue(shown[j].isHidden());
                assertFalse(primary == ((TextView) bar.getChildAt(j)).getCurrentTextColor());
            }
            assertEquals(primary, ((TextView) bar.getChildAt(i)).getCurrentTextColor());
        }

        bar.getChildAt(0).performClick();
        Wait.until(() -> !shown[0].isHidden());
        assertSame(shown[0], tab.getSupportFragmentManager().findFragmentByTag("tab0"));
        assertTrue(shown[4].isHidden());
    }
}
