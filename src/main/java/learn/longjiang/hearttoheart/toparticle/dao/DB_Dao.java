/*
 * Each call opens the "hc_db" database through SQLHelper, runs one insert, update, query or
 * statement, and then closes the helper and database again. Updates match rows where a single
 * column equals one bound value. A query returns a cursor already on its first row, and closing
 * that cursor also closes the database, so callers must close it. dao_insert_pt reads an asset and
 * writes it into the cache_a row named "cms_info" through dao_update.
 */
package learn.longjiang.hearttoheart.toparticle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import learn.longjiang.hearttoheart.toparticle.db.SQLHelper;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class DB_Dao {
    ZhangZhen_ assetHelper = new ZhangZhen_Impl();

    /**
     * The row id that insert returns, or -1 on failure, is dropped, so callers cannot tell whether
     * the row was written.
     */
    public void dao_insert(final Context context, String table, ContentValues c) {
        SQLHelper helper = new SQLHelper(context, "hc_db", null);
        SQLiteDatabase db = helper.getReadableDatabase();
        db.insert(table, null, c);
        close(helper, db);
    }

    /**
     * The clause is built as w + "=?" with wa as its only bound value, so w must be one column
     * name. For example, w="name" and wa="cms_info" updates rows whose name is cms_info. The
     * method returns the number of rows changed.
     */
    public int dao_update(Context context, String table, ContentValues c,
                          String w, String wa) {
        SQLHelper helper = new SQLHelper(context, "hc_db", null);
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] whereArgs = {wa};
        int rows = db.update(table, c, w + "=?", whereArgs);
        close(helper, db);
        return rows;
    }

    public Cursor dao_select_one(Context context, String sql) {
        SQLHelper helper = new SQLHelper(context, "hc_db", null);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        // On an empty result moveToFirst returns false and the cursor has no current row, so
        // callers should check getCount before reading.
        c.moveToFirst();
        return closeWith(c, helper, db);
    }

    /**
     * The database is closed before its helper.
     */
    public void close(SQLHelper helper, SQLiteDatabase db) {
        db.close();
        helper.close();
    }

    // The database closes with the cursor, so rows beyond its first window can still be read.
    private Cursor closeWith(Cursor cursor, final SQLHelper helper, final SQLiteDatabase db) {
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                // The wrapped cursor is closed before the database, so nothing reads it after its
                // connection is gone.
                super.close();
                DB_Dao.this.close(helper, db);
            }
        };
    }

    public void execSQL(final Context context, final String q) {
        SQLHelper helper = new SQLHelper(context, "hc_db", null);
        SQLiteDatabase db = helper.getReadableDatabase();
        db.execSQL(q);
        close(helper, db);
    }

    public void dao_insert_pt(final Context context) {
        String cms_info = null;
        SQLHelper helper = new SQLHelper(context, "hc_db", null);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // If reading the asset throws, cms_info stays null and the row's content is set to
            // null.
            cms_info = assetHelper.get_Assets(context, "cms_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues c = new ContentValues();
        c.put("content", cms_info);
        c.put("lv", 1);
        // dao_update opens and closes its own connection. An update never inserts, so nothing is
        // written unless a cache_a row named "cms_info" already exists.
        dao_update(context, "cache_a", c, "name", "cms_info");
        close(helper, db);
    }
}
