/*
 * Declares cache operations for channel data: adding a ChannelItem, updating, deleting, listing
 * and viewing rows selected by a where clause with bound arguments, and clearing the feed table.
 */
package learn.longjiang.hearttoheart.toparticle.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;

public interface ChannelDaoInface {
		public boolean addCache(ChannelItem channelItem);

		public boolean updateCache(ContentValues values, String where,
				String[] whereArgs);

		public boolean deleteCache(String where, String[] whereArgs);

		public List<Map<String, String>> listCache(String where,
				String[] whereArgs);

		public Map<String, String> viewCache(String where, String[] whereArgs);

		public void clearFeedTable();
	}
