package learn.longjiang.hearttoheart;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.personal.FG_personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabTest {

    @BeforeClass
    public static void startBackend() {
        Wait.backend();
    }

    @Test
    public void clickTabSwitchesTabAndMarksIt() {
        Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
        assertTrue(Tab.h123 == tab);
        Fragment home = tab.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(home instanceof FG_home && home.isVisible());

        Tab.h123.Click_Tab(4);
        Wait.until(() -> tab.getSupportFragmentManager().findFragmentByTag("tab4") != null);
        Fragment mine = tab.getSupportFragmentManager().findFragmentByTag("tab4");
        assertTrue(mine instanceof FG_personal && mine.isVisible());
        assertTrue(home.isHidden());
        LinearLayout bar = tab.findViewById(R.id.ll_tab_bar);
        int primary = tab.getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, ((TextView) bar.getChildAt(4)).getCurrentTextColor());
        assertFalse(primary == ((TextView) bar.getChildAt(0)).getCurrentTextColor());

        bar.getChildAt(0).performClick();
        Wait.until(() -> !home.isHidden());
        assertTrue(mine.isHidden());
    }
}
