package learn.longjiang.hearttoheart.toparticle.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import learn.longjiang.hearttoheart.toparticle.db.SQLHelper;

/**
 * Reads and writes the channel table through the given helper.
 */
public class ChannelManage {
    private SQLHelper helper;

    private ChannelManage(SQLHelper helper) {
        this.helper = helper;
    }

    public static ChannelManage getManage(SQLHelper helper) throws SQLException {
        return new ChannelManage(helper);
    }

    /**
     * The shown channels (selected = 1) in table order, the order TabAdapter reads its pages in.
     */
    public List<ChannelItem> getUserChannel() {
        return getChannels("1");
    }

    private List<ChannelItem> getChannels(String selected) {
        List<ChannelItem> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, SQLHelper.SELECTED + "= ?", new String[]{selected},
                null, null, null);
        while (cursor.moveToNext()) {
            list.add(new ChannelItem(cursor.getString(cursor.getColumnIndex(SQLHelper.ID)),
                    cursor.getString(cursor.getColumnIndex(SQLHelper.NAME)),
                    cursor.getInt(cursor.getColumnIndex(SQLHelper.ORDERID)),
                    cursor.getInt(cursor.getColumnIndex(SQLHelper.SELECTED))));
        }
        cursor.close();
        return list;
    }

    /**
     * Replaces all channel rows with the shown channels, then the others.
     */
    public void initDefaultChannel_gx(List<ChannelItem> user, List<ChannelItem> other) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(SQLHelper.TABLE_CHANNEL, null, null);
            for (ChannelItem item : user) {
                helper.addCache(db, item);
            }
            for (ChannelItem item : other) {
                helper.addCache(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The other channels (selected = 0) in table order. Used by ChannelActivity.
     */
    public List<ChannelItem> getOtherChannel() {
        return getChannels("0");
    }

    /**
     * Stores ChannelActivity's choice: the shown channels in their new order, then the others. The
     * rows are rewritten in that order, so getUserChannel and TabAdapter read the new order.
     */
    public void saveChannel(List<ChannelItem> user, List<ChannelItem> other) {
        for (int i = 0; i < user.size(); i++) {
            user.get(i).setOrderId(i);
            user.get(i).setSelected(1);
        }
        for (int i = 0; i < other.size(); i++) {
            other.get(i).setOrderId(i);
            other.get(i).setSelected(0);
        }
        initDefaultChannel_gx(user, other);
    }
}
