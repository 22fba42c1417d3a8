/*
 * Checks three ConfigV3 helpers: a stored per-key time that reads "-1" until set, the new-content
 * hint on a TextView, and wrapping every occurrence of a keyword in a coloured font tag.
 */
package learn.longjiang.hearttoheart.config;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigV3Test {

    @Test
    public void lastTimeIsMinusOneUntilStored() {
        // The key has not been stored before in this run.
        assertEquals("-1", ConfigV3.getMapValue("ch-x"));
        ConfigV3.setMapValue("ch-x", "2020-12-21 10:00:00");
        assertEquals("2020-12-21 10:00:00", ConfigV3.getMapValue("ch-x"));
    }

    @Test
    public void newContentHintShowsOnlyForAPositiveCount() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        tv.setVisibility(View.GONE);
        ConfigV3.toastview(tv.getContext(), "3", tv);
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertEquals("又发现了3条新内容", tv.getText().toString());
        // A count of "0" hides the hint.
        ConfigV3.toastview(tv.getContext(), "0", tv);
        assertEquals(View.GONE, tv.getVisibility());
        tv.setVisibility(View.VISIBLE);
        // The string "null" leaves the view as it was, here still visible.
        ConfigV3.toastview(tv.getContext(), "null", tv);
        assertEquals(View.VISIBLE, tv.getVisibility());
    }

    @Test
    public void keywordIsHighlightedWhereverItOccurs() {
        String red = "<font size=\"3\" face=\"arial\" color=\"#C30302\">学习</font>";
        assertEquals(red + "强国" + red, ConfigV3.SouSuoGuanJianZiTiHuan("学习强国学习", "学习"));
        // Even an empty text yields the keyword once, wrapped.
        assertEquals(red, ConfigV3.SouSuoGuanJianZiTiHuan("", "学习"));
    }
}
