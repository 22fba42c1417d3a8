/*
 * Checks the two database helpers: DB_Dao's search history, which a delete with no condition trims
 * to the newest five, and DB_Center's read marks, which live apart from DB_Dao's tables.
 */
package learn.longjiang.hearttoheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the current row before moving, so it relies on the query having left the cursor on its
     * first row; closes the cursor in every case.
     */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        if (cursor.getCount() > 0) {
            do {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    @Test
    public void searchHistoryKeepsTheNewestFiveAndForgetsOneTerm() {
        DB_Dao dao = new DB_Dao();
        for (int i = 1; i <= 7; i++) {
            ContentValues values = new ContentValues();
            values.put("name", "词" + i);
            values.put("lv", System.currentTimeMillis() + "");
            values.put("content", "");
            dao.dao_insert(ctx, "sousuohc", values);
        }
        // With 词1 to 词7 inserted, this keeps the newest five, 词3 to 词7; removing 词5 then leaves
        // 词7, 词6, 词4, 词3 in descending id order.
        dao.dao_delete(ctx, "sousuohc", null);
        dao.execSQLDelete(ctx, "delete from sousuohc where name = ?", new String[]{"词5"});
        assertEquals("[词7, 词6, 词4, 词3]",
                names(dao.dao_select(ctx, "select distinct name from sousuohc  ORDER BY id desc limit 0,5")).toString());
    }

    @Test
    public void readMarksAreKeptInIdDb() {
        DB_Center center = new DB_Center();
        // n1 is inserted twice, so the distinct query yields two names.
        for (String id : new String[]{"n1", "n2", "n1"}) {
            ContentValues values = new ContentValues();
            values.put("name", id);
            center.dao_insert(ctx, "learncenter", values);
        }
        assertEquals("[n1, n2]", names(center.dao_select_one(ctx, "select distinct name from learncenter")).toString());
        // The same table name read through DB_Dao is empty, showing the marks went to DB_Center's
        // database.
        Cursor other = new DB_Dao().dao_select(ctx, "select name from learncenter");
        assertEquals(0, other.getCount());
        other.close();
    }
}
