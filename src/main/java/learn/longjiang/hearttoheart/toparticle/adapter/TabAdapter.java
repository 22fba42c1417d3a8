/*
 * Backs a tabbed pager of article fragments, one tab per row of the local channel table whose
 * selected column is 1. getCount, getPageTitle and getItem each rerun that query through
 * testget_ID and read the name and id columns, so tabs follow the table at the moment of each call
 * rather than a cached list. getItemPosition marks every fragment as gone, so a data-set change
 * notification rebuilds all tabs from a fresh query.
 */
package learn.longjiang.hearttoheart.toparticle.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.learningcenter.fragment.WenZhangFragment;
import learn.longjiang.hearttoheart.toparticle.db.SQLHelper;

/**
 * 学习中心文章那一块
 */
public class TabAdapter extends FragmentStatePagerAdapter {

    private Context context;

    public TabAdapter(FragmentManager wenzhanghuomanager, Context context) {
        super(wenzhanghuomanager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        List<Map<String, String>> maps = testget_ID("selected= ?", new String[]{"1"});
        String[] arrstrTtile = new String[maps.size()];
        String[] arrstrId = new String[maps.size()];
        for (int i = 0; i < maps.size(); i++) {

            arrstrTtile[i] = maps.get(i).get("name");
            arrstrId[i] = maps.get(i).get("id");
        }

        // The fragment for this tab receives the row's id and its name.
        return WenZhangFragment.newInstance(arrstrId[position], arrstrTtile[position]);
    }


    /**
     * Turns each matching channel row into a map from column name to string value, in cursor
     * order. A new helper and connection are opened and then closed on every call.
     */
    private List<Map<String, String>> testget_ID(String selection, String[] selectionArgs) {
        SQLHelper dbHelper = new SQLHelper(context);
        //获取到数据库的实例
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, String>> lstDatas = new ArrayList<Map<String, String>>();
        try {
            db = dbHelper.getReadableDatabase();
            String table = "channel";
            // A null column list selects all columns; the callers pick out name and id.
            String[] columns = null;
            String groupBy = null;
            String having = null;
            // No ORDER BY is added, so tab order is whatever order SQLite returns the rows in.
            String orderBy = null;
            String limit = null;
            boolean distinct = false;
            cursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            int i = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int j = 0; j < i; j++) {
                    String columnName = cursor.getColumnName(j);
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    // Null values are stored as empty strings, so a column that exists never maps
                    // to null.
                    if (value == null) {
                        value = "";
                    }
                    map.put(columnName, value);
                }
                lstDatas.add(map);
            }
        } catch (Exception e) {
            // return whatever rows were read before the failure
        } finally {
            // db and cursor are still null if opening or the query failed. Closing here runs on both
            // success and failure.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return lstDatas;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        List<Map<String, String>> maps = testget_ID("selected= ?", new String[]{"1"});
        String[] arrstrTtile = new String[maps.size()];
        String[] arrstrId = new String[maps.size()];
        int count = maps.size();
        for (int i = 0; i < maps.size(); i++) {

            arrstrTtile[i] = maps.get(i).get("name");
            arrstrId[i] = maps.get(i).get("id");
        }
        // Position is taken modulo the row count; with 3 rows, position 4 would give the title of
        // row 1.
        return arrstrTtile[position % count];
    }

    @Override
    public int getCount() {
        List<Map<String, String>> maps = testget_ID("selected= ?", new String[]{"1"});
        String[] arrstrTtile = new String[maps.size()];
        String[] arrstrId = new String[maps.size()];
        for (int i = 0; i < maps.size(); i++) {

            arrstrTtile[i] = maps.get(i).get("name");
            arrstrId[i] = maps.get(i).get("id");
        }
        // The tab count is the number of selected channel rows; zero rows gives an empty pager.
        return arrstrTtile.length;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every fragment on
        // notifyDataSetChanged, so a changed channel selection shows up.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);

    }


    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }
}
