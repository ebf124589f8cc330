package com.xiaomi.cs.model.pojo.msg;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.xiaomi.cs.model.DataBaseHelper;
import com.xiaomi.plugin.XmPluginHostApi;

import java.sql.SQLException;
import java.util.List;

/**
 * Static helpers for the ChatMsg table, in the style of RecentMsgDao: SQL errors are printed and
 * reported as false or null, never thrown.
 */
public class ChatMsgDao {

    public static boolean insert(ChatMsg chatMsg) {
        boolean isSuccess = false;
        try {
            Dao<ChatMsg, Integer> chatMsgDao = DataBaseHelper.getInstance().getDao(ChatMsg.class);
            isSuccess = chatMsgDao.create(chatMsg) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * The current account's messages of this group and queue, oldest first; null if the query fails.
     */
    public static List<ChatMsg> get(String groupId, String queueId) {
        List<ChatMsg> chatMsgList = null;
        try {
            Dao<ChatMsg, Integer> chatMsgDao = DataBaseHelper.getInstance().getDao(ChatMsg.class);
            String userId = XmPluginHostApi.instance().getAccountId();
            QueryBuilder<ChatMsg, Integer> queryBuilder = chatMsgDao.queryBuilder();
            queryBuilder.where().eq("s_group_id", new SelectArg(groupId)).and().eq("s_queue_id", new SelectArg(queueId))
                    .and().eq("s_user_id", new SelectArg(userId));
            queryBuilder.orderBy("time", true);
            chatMsgList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatMsgList;
    }

    /**
     * Removes the current account's messages of this group and queue; only an exception gives false.
     */
    public static boolean deleteAll(String groupId, String queueId) {
        try {
            Dao<ChatMsg, Integer> chatMsgDao = DataBaseHelper.getInstance().getDao(ChatMsg.class);
            String userId = XmPluginHostApi.instance().getAccountId();
            DeleteBuilder<ChatMsg, Integer> deleteBuilder = chatMsgDao.deleteBuilder();
            deleteBuilder.where().eq("s_group_id", new SelectArg(groupId)).and().eq("s_queue_id", new SelectArg(queueId))
                    .and().eq("s_user_id", new SelectArg(userId));
            deleteBuilder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
