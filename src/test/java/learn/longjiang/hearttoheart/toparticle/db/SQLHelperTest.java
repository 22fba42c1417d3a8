/*
 * Robolectric test that the channel table starts with five seeded rows, three of them selected,
 * every id ending in "!_!true", and that the lmbb preference reads "-1" before any update.
 */
package learn.longjiang.hearttoheart.toparticle.db;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.config.new_config;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    @Test
    public void channelTableIsSeededFromTheAsset() {
        SQLHelper helper = BrainApplication.getInstance().getSQLHelper();
        Cursor c = helper.getReadableDatabase().rawQuery("select id, name, selected from channel", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // Each row is written as its name followed by its selected flag, e.g. "要闻时讯1".
            rows.append(c.getString(1)).append(c.getInt(2)).append(' ');
            assertEquals(true, c.getString(0).endsWith("!_!true"));
        }
        c.close();
        assertEquals("要闻时讯1 统战工作1 理论学习1 政策法规0 党史学习0 ", rows.toString());
        assertEquals("-1", new ZhangZhen_Impl().sugar_getSharedPreferences(RuntimeEnvironment.getApplication(), new_config.lmbb, 0));
    }
}
