/*
 * Robolectric test that ChannelManage reads the shown channels from the seeded table, and that
 * initDefaultChannel_gx replaces the table's rows with new shown and other channels. The shown
 * list is compared with the selected rows pages() reads, both written as space-joined names.
 */
package learn.longjiang.hearttoheart.toparticle.bean;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.toparticle.db.SQLHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

    private static String names(List<ChannelItem> items) {
        // Space-joins names in list order, e.g. "乙 甲 ".
        StringBuilder sb = new StringBuilder();
        for (ChannelItem item : items) {
            sb.append(item.getName()).append(' ');
        }
        return sb.toString();
    }

    /** The rows TabAdapter turns into pages: selected = 1, table order. */
    private static String pages(SQLHelper helper) {
        Cursor c = helper.getReadableDatabase().query("channel", null, "selected= ?", new String[]{"1"}, null, null, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getString(c.getColumnIndex("name"))).append(' ');
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void shownChannelsAreReadInPageOrderAndCanBeReplaced() throws Exception {
        SQLHelper helper = BrainApplication.getInstance().getSQLHelper();
        ChannelManage manage = ChannelManage.getManage(helper);
        assertEquals("要闻时讯 统战工作 理论学习 ", names(manage.getUserChannel()));

        // Two shown channels, 乙 (order 1) and 甲 (order 2), and one other channel, 丙 (order 100,
        // selected 0).
        manage.initDefaultChannel_gx(
                Arrays.asList(new ChannelItem("b!_!true", "乙", 1, 1), new ChannelItem("a!_!true", "甲", 2, 1)),
                Arrays.asList(new ChannelItem("c!_!true", "丙", 100, 0)));
        List<ChannelItem> user = ChannelManage.getManage(helper).getUserChannel();
        assertEquals("乙 甲 ", names(user));
        assertEquals("b!_!true", user.get(0).getId());
        assertEquals(pages(helper), names(user));
        // A count of 3 means the five seeded rows were replaced, not added to.
        Cursor all = helper.getReadableDatabase().rawQuery("select count(*) from channel", null);
        all.moveToFirst();
        assertEquals(3, all.getInt(0));
        all.close();
    }
}
