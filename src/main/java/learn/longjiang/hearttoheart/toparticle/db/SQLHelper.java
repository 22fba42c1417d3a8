/*
 * Builds the schema the first time the database is opened: a channel table of ordered, selectable
 * channels and a cache_a table of named content rows. The channel table is then seeded from the
 * "OneLevelChannel" asset, which Json_jx_Impl parses into "user" and "other" lists. Each item is
 * inserted with its list index as orderId, with selected set to 1 for user items and 0 for other
 * items. Afterwards a one-element list holding "-1" is stored in shared preferences under
 * new_config.lmbb. The constructors pick the database file, either DB_NAME or a given name such as
 * DB_Dao's "hc_db".
 */
package learn.longjiang.hearttoheart.toparticle.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;
import learn.longjiang.hearttoheart.toparticle.jiexi.Json_jx_Impl;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database1.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	ZhangZhen_ assetHelper =new ZhangZhen_Impl();
	/**
	 * The context is kept because onCreate needs it for asset and preference access, and
	 * SQLiteOpenHelper passes that callback only the database.
	 */
	private Context context;
	
	//SQLHelper继承了SQLiteOpenHelper，构造函数传入上下文，可选传入DB的名字和CursorFactory
	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	public SQLHelper(Context context, String db, CursorFactory factory) {
		super(context, db, factory, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	//数据库文件的第一次操作，获得一个数据库的操作权限。当系统操作数据库时会调用此函数。
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are keyed by the auto-increment _id. The text id column is a separate value with no
		// uniqueness constraint.
		String ChannelSql="create table if not exists "
		       +TABLE_CHANNEL+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				ID +" TEXT , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " SELECTED" + ")";
		db.execSQL(ChannelSql);
		// DB_Dao finds cache_a rows by matching the name column.
		String CacheTable="create table cache_a(id Integer primary key autoincrement,name varchar(20),lv varchar(10),content text)";
		db.execSQL(CacheTable);
		String OneLevelChannel=null;
		//1级频道不定字符
		try {
			OneLevelChannel = assetHelper.get_Assets(context, "OneLevelChannel");
			Map<String, List<ChannelItem>> map=new Json_jx_Impl().lm(context,OneLevelChannel);
			List<ChannelItem> userChannelList=map.get("user");
			List<ChannelItem> otherChannelList=map.get("other");
			// orderId restarts at 0 for each list. For example, three user channels get 0, 1 and
			// 2, and the first other channel also gets 0, so the selected value tells the lists
			// apart.
			for (int i = 0; i < userChannelList.size(); i++) {
				 ChannelItem channelItem = userChannelList.get(i);
				 channelItem.setOrderId(i);
				 channelItem.setSelected(1);
				 addCache(db, channelItem);
			}
			for (int i = 0; i < otherChannelList.size(); i++) {
				 ChannelItem channelItem = otherChannelList.get(i);
				 channelItem.setOrderId(i);
				 channelItem.setSelected(0);
				 addCache(db, channelItem);
			}
			List<String> lmbb=new ArrayList<>();
			lmbb.add("-1");
			assetHelper.sugar_setSharedPreferencesEditor
			(context,new_config.lmbb,lmbb);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate runs again without dropping any table.
		onCreate(db);
	}
	/**
	 * Exceptions from reading the item or inserting it are swallowed, so one bad item does not
	 * stop the seeding loops in onCreate.
	 */
	public void addCache(SQLiteDatabase db, ChannelItem mChannelItem) {
		try {
			ContentValues values = new ContentValues();
			values.put(NAME, mChannelItem.getName());
			values.put(ID, mChannelItem.getId());
			values.put(ORDERID, mChannelItem.getOrderId());
			values.put(SELECTED, mChannelItem.getSelected());
			db.insert(TABLE_CHANNEL, null, values);
		} catch (Exception e) {
		}
	}
	
	

	
}
