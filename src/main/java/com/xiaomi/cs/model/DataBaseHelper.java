package com.xiaomi.cs.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.xiaomi.cs.model.pojo.msg.ChatMsg;
import com.xiaomi.cs.model.pojo.recent.RecentMsg;
import com.xiaomi.plugin.XmPluginHostApi;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite helper for chat_msg.db, built once from the host context.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "chat_msg.db";

    /**
     * Raising this needs a matching branch in onUpgrade; below 3 the has_read column is missing.
     */
    private static final int DATABASE_VERSION = 3;

    private static DataBaseHelper instance;
    private Map<String, Dao> daoCache = new HashMap<>();

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DataBaseHelper getInstance() {
        if (instance == null) {
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    instance = new DataBaseHelper(XmPluginHostApi.instance().context());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Errors are printed and swallowed, so the table may not exist afterwards.
            TableUtils.createTableIfNotExists(connectionSource, RecentMsg.class);
            TableUtils.createTableIfNotExists(connectionSource, ChatMsg.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only databases older than 3 get the column. Existing rows default to 1, so old messages
        // count as read.
        if (oldVersion < 3) {
            try {
                Dao dao = getDao(RecentMsg.class);
                String cmd = "ALTER TABLE `recent_msg` ADD COLUMN has_read BOOLEAN DEFAULT 1;";
                dao.executeRaw(cmd);
                // Drops cached Daos so the next getDao builds one after the schema change.
                daoCache.clear();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        final String className = clazz.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        // Prevents reuse of Daos tied to the closed connection.
        daoCache.clear();
    }
}
