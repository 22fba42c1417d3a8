/*
 * Does the same per-call operations as DB_Center, against the hc_db database file instead of
 * id_db. Both use DBHelper, so each file gets the same four tables. Each call opens and closes its
 * own helper, and query cursors keep the database open until the caller closes them.
 */
package learn.longjiang.hearttoheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

public class DB_Dao {
	public DB_Dao() {


	}

	/**
	 * 添加
	 */
	public   void dao_insert(Context c, String tableName, ContentValues cv) {
		DBHelper helper = new DBHelper(c, "hc_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		db.insert(tableName, null, cv);
		close(helper, db);

	}
	/**
	 * 删除
	 */
	public void dao_delete(Context c, String tableName,String[] conditionStr) {
		DBHelper helper = new DBHelper(c, "hc_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		// 只保留最新的5条搜索记录
		db.execSQL("delete from sousuohc where id in (select id from sousuohc ORDER BY id desc limit 5,-1)");
		close(helper, db);
	}
	
	
	/**
	 * 修改
	 * @param c
	 * @param tableName
	 * @param cv
	 * @param SOLUMN
	 * @param condtion
	 * @return
	 */
	public int dao_update(Context c, String tableName, ContentValues cv, String SOLUMN, String condtion) {
		DBHelper helper = new DBHelper(c, "hc_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		String where = SOLUMN + "=?";
		String[] whereValue = { condtion };
		// Matches rows whose SOLUMN column equals condtion and returns how many were changed. Zero
		// means no row matched.
		int update = db.update(tableName, cv, where, whereValue);
		close(helper, db);
		return update;
	}

	/**
	 *查询一个数据
	 * @param c
	 * @param sql
	 * @return
	 */
	public Cursor dao_select_one(Context c,String sql){
		DBHelper helper = new DBHelper(c,"hc_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		return closeWith(cursor, helper, db);
	}
	
	/**
	 *  查询所有数据
	 * @param c
	 * @param sql
	 * @return
	 */
	public  Cursor dao_select(Context c, String sql) {
		
			DBHelper helper = new DBHelper(c, "hc_db", null);
			SQLiteDatabase db = helper.getReadableDatabase();
		
	        Cursor cursor = db.rawQuery(sql, null);
	        // The cursor is returned open and already on its first row. Reading the rows and then
	        // closing the cursor is left to the caller.
	        cursor.moveToFirst();
	        return closeWith(cursor, helper, db);
	    
	}

	/**
	 * 关闭
	 */
	public void close(DBHelper helper,SQLiteDatabase db){
		
        db.close();
        helper.close();
	}

	// The database closes with the cursor, so rows beyond its first window can still be read.
	private Cursor closeWith(Cursor cursor, final DBHelper helper, final SQLiteDatabase db) {
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				super.close();
				DB_Dao.this.close(helper, db);
			}
		};
	}

	
	public  void execSQL(Context c, String sql) {
		DBHelper helper = new DBHelper(c, "hc_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql);
		close(helper, db);

	}

	public  void execSQLDelete(Context c, String sql, String[] args) {

		DBHelper helper = new DBHelper(c, "hc_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Each entry of args binds, in order, to a ? placeholder in sql.
		db.execSQL(sql, args);
		close(helper, db);

	}
	
	
}
