/*
 * Turns a JSON column description into a CMS_Entity tree and keeps named JSON strings in cache_a,
 * one row per name with a version string in lv. The cache methods build SQL around escaped names,
 * read through DB_Dao query cursors and close them, then write with DB_Dao insert or update.
 * getPageMessage turns a page number into an offset and a count.
 */
package com.alroza.kernel.server.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alroza.kernel.db.DB_Dao;
import com.alroza.kernel.entity.CMS_Entity;
import com.alroza.kernel.server.Json_Server;

import java.util.ArrayList;
import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json_Server_Impl implements Json_Server {

	ZhangZhen_ zz_ = new ZhangZhen_Impl();

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote lets a name sit inside a quoted SQL literal; for example, a'b
		// becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public CMS_Entity json_cms_info(String json_str) throws Exception {
		// 创建CMS_Entity 对象
		final CMS_Entity cms_entity = new CMS_Entity();
		// Any exception from parsing, such as one for a missing key, is swallowed, so the returned
		// entity keeps only the fields set before the failure.
		try {
			zz_.sugar_getJson_ONE(json_str, new ZhangZhen_.sugar_JsonCallback() {
				@Override
				public void sugar_getJSON(JSONObject jo) throws JSONException {
					final List<CMS_Entity> columns_cms_entity = new ArrayList<CMS_Entity>();
					// 遍历columns
					cms_entity.setColumn_ico(jo.getString("column_ico"));
					JSONArray columns_array = jo.getJSONArray("columns");
					for (int i = 0; i < columns_array.length(); i++) {
						JSONObject jo_a = columns_array.getJSONObject(i);
						CMS_Entity jo_cms_entity = new CMS_Entity();
						String class_id = jo_a.getString("class_id");
						// Columns whose class_id is "0" are dropped together with their nested
						// columns.
						if (!class_id.equals("0")) {
							jo_cms_entity.setCms_class_id(class_id);
							jo_cms_entity.setCms_title(jo_a
									.getString("title"));
							// 遍历 columns 对象的columns 信息
							final List<CMS_Entity> ss = new ArrayList<CMS_Entity>();
							// Every kept column needs its own columns array, since getJSONArray
							// throws when the key is missing.
							JSONArray jo_b_s = jo_a.getJSONArray("columns");
							{
								for (int j = 0; j < jo_b_s.length(); j++) {
									// 最初栏目信息 cms_class_id cms_title
									CMS_Entity jo_b_cms_entity;
									jo_b_cms_entity = new CMS_Entity();
									JSONObject jo_b = jo_b_s.getJSONObject(j);
									// 赋值
									jo_b_cms_entity.setCms_class_id(jo_b
											.getString("class_id"));
									jo_b_cms_entity.setCms_title(jo_b
											.getString("title"));
									// 添加到集合
									ss.add(jo_b_cms_entity);
								}
							}
							// 写入集合
							jo_cms_entity.setCms_columns(ss);
							// 继续
							columns_cms_entity.add(jo_cms_entity);
						}
					}
					// 遍历 content_type

					JSONArray content_type_s = jo
							.getJSONArray("content_type");
					List<String> s = new ArrayList<String>();
					for (int y = 0; y < content_type_s.length(); y++) {
						String str = content_type_s.getString(y);
						s.add(str);
					}
					// content_type 写入
					cms_entity.setCms_content_type(s);
					// 最大一层的遍历 赋值
					cms_entity.setCms_columns(columns_cms_entity);
					// 其余项赋值
					cms_entity.setCms_creater(jo.getString("creater"));
					// getString throws on a missing key, so if img_source is absent, interface and
					// static keep their defaults.
					cms_entity.setCms_img_source(jo.getString("img_source"));
					cms_entity.setCms_interface(jo.getString("interface"));
					cms_entity.setCms_static(jo.getString("static"));
				}
			});
		} catch (Exception e) {
		}
		return cms_entity;
	}

	@Override
	public void cache_json(Context context, String name, String content,String lv,boolean jc) throws Exception {
		// Empty content leaves the cache untouched, and null content throws a NullPointerException
		// here.
		if(content.length()==0){
			return;
		}
		DB_Dao db_dao = new DB_Dao();
		// 数据库查询缓存是否存在
		String sql = "select count(*) from cache_a where name = '" + escapeSql(name) + "' ";
		Cursor cursor = db_dao.dao_select_one(context, sql);
		try {
			// The count query yields one row, so column 0 is the number of rows with this name. A
			// new row always gets lv "1"; the lv argument matters only once a row exists.
			if (cursor.getLong(0) == 0) {
				// 直接写入数据库
				ContentValues contentValues = new ContentValues();
				contentValues.put("name", name);
				contentValues.put("lv", "1");
				contentValues.put("content", content);
				db_dao.dao_insert(context, "cache_a", contentValues);
			} else {
				// If several rows share the name, only the first one returned is read and updated.
				String sql_b = "select id,lv from cache_a where name = '" + escapeSql(name) + "' ";
				Cursor cursor_b = db_dao.dao_select_one(context, sql_b);
				String id = cursor_b
						.getString(cursor_b.getColumnIndex("id"));
				String lvs = cursor_b
						.getString(cursor_b.getColumnIndex("lv"));
				cursor_b.close();
				// With jc false, the stored content and lv are always replaced. With jc true they
				// change only when the stored lv string differs: stored "0.1" with passed "1"
				// updates, while "1" with "1" does not.
				if(!jc){
					// 更新数据库
					ContentValues contentValues = new ContentValues();
					contentValues.put("content", content);
					contentValues.put("lv", lv);
					db_dao.dao_update(context, "cache_a", contentValues, "id", id);
				}else{
					if(!lvs.equals(lv)){
						// 更新数据库
						ContentValues contentValues = new ContentValues();
						contentValues.put("content", content);
						contentValues.put("lv", lv);
						db_dao.dao_update(context, "cache_a", contentValues, "id", id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
	}

	@Override
	public void cache_json(Context context, String name, String content) throws Exception {
		// Passing lv "1" with jc false means an existing row is always overwritten.
		cache_json(context, name, content, "1", false);
		
	}

	@Override
	public String cache_json_get_one(Context context, String name)
			throws Exception {
		DB_Dao db_dao = new DB_Dao();
		String sql = "select content from cache_a where name = '" + escapeSql(name) + "' ";
		Cursor cursor = db_dao.dao_select_one(context, sql);
		try {
			// With no row for this name the cursor is empty and this read throws. The finally
			// block still closes the cursor, and with it the connection.
			return cursor.getString(cursor.getColumnIndex("content"));
		} finally {
			cursor.close();
		}
	}
	
	@Override
	public String cache_json_get_one_lv(Context context, String name)
			throws Exception {
		DB_Dao db_dao = new DB_Dao();
		String sql = "select lv from cache_a where name = '" + escapeSql(name) + "' ";
		Cursor cursor = db_dao.dao_select_one(context, sql);
		try {
			return cursor.getString(cursor.getColumnIndex("lv"));
		} finally {
			cursor.close();
		}
	}
	
	public void setQuanXian_DangJianGuanLi(Context context, String Group)throws Exception{
		List<String> s = new ArrayList<String>();
		s.add(Group);
		// The group is passed as a one-element list under the key that getQuanXian_DangJianGuanLi
		// reads.
		zz_.sugar_setSharedPreferencesEditor(context, "group_DangJianGuanLi",s);
	}
	
	public String getQuanXian_DangJianGuanLi(Context context)throws Exception{
		String qx = zz_.sugar_getSharedPreferences(context, "group_DangJianGuanLi", 0);
		return qx;
	}
	
	//分页设置
	@Override
	public int[] getPageMessage(int p, int s) throws Exception {
			// p is 1-based: page 3 with size 10 gives {20, 10}, an offset of 20 rows and a count
			// of 10. Page 1 gives offset 0.
			return new int[]{(p - 1) * s,s};
	}
}
