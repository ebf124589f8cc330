/*
 * Stores and reads RecentMsg rows through an OrmLite DAO, which each call fetches again from the
 * DataBaseHelper singleton. In practice a row is identified by its group id, queue id and user id.
 * deleteAll and get scope their queries to the current host account id, while updateOrInsert
 * matches on the user id carried by the message itself. Every method catches database errors,
 * prints the stack trace and returns false (or null from get) instead of throwing.
 */
package com.xiaomi.cs.model.pojo.recent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.xiaomi.cs.model.DataBaseHelper;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.sql.SQLException;
import java.util.List;

public class RecentMsgDao {

    /**
     * Returns true only when create reports exactly one inserted row; a SQLException gives false.
     */
    public static boolean insert(RecentMsg recentMsg) {
        boolean isSuccess = false;
        try {
            Dao<RecentMsg, Integer> recentMsgDao = DataBaseHelper.getInstance().getDao(RecentMsg.class);
            isSuccess = recentMsgDao.create(recentMsg) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * OrmLite updates by the entity's id, so success means exactly one row changed, and a message
     * whose id is not in the table returns false.
     */
    public static boolean update(RecentMsg recentMsg) {
        boolean isSuccess = false;
        try {
            Dao<RecentMsg, Integer> recentMsgDao = DataBaseHelper.getInstance().getDao(RecentMsg.class);
            isSuccess = recentMsgDao.update(recentMsg) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Follows the same rule as update: it deletes by id and needs exactly one affected row to
     * report success.
     */
    public static boolean delete(RecentMsg recentMsg) {
        boolean isSuccess = false;
        try {
            Dao<RecentMsg, Integer> recentMsgDao = DataBaseHelper.getInstance().getDao(RecentMsg.class);
            isSuccess = recentMsgDao.delete(recentMsg) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns true whenever no exception occurs, even if no row matched. It catches any Exception,
     * not only SQLException, and returns false for it.
     */
    public static boolean deleteAll(String groupId, String queueId) {
        try {
            Dao<RecentMsg, Integer> recentMsgDao = DataBaseHelper.getInstance().getDao(RecentMsg.class);
            String userId = XmPluginHostApi.instance().getAccountId();
            DeleteBuilder<RecentMsg, Integer> deleteBuilder = recentMsgDao.deleteBuilder();
            deleteBuilder.where().eq("s_group_id", groupId).and().eq("s_queue_id", queueId).and().eq("s_user_id", userId);
            deleteBuilder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns only the current account's rows, newest first by time. It returns null rather than
     * an empty list when the query throws.
     */
    public static List<RecentMsg> get() {
        List<RecentMsg> recentMsgList = null;
        try {
            Dao<RecentMsg, Integer> recentMsgDao = DataBaseHelper.getInstance().getDao(RecentMsg.class);
            String userId = XmPluginHostApi.instance().getAccountId();
            QueryBuilder<RecentMsg, Integer> queryBuilder = recentMsgDao.queryBuilder();
            queryBuilder.where().eq("s_user_id", userId);
            queryBuilder.orderBy("time", false);
            recentMsgList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recentMsgList;
    }

    public static boolean updateOrInsert(RecentMsg recentMsg) {
        boolean isSuccess = false;
        try {
            Dao<RecentMsg, Integer> recentMsgDao = DataBaseHelper.getInstance().getDao(RecentMsg.class);
            // Looks for an existing row with the same group, queue and user ids; a non-empty
            // result selects the update path.
            List<RecentMsg> resultList = recentMsgDao.queryBuilder().where().eq("s_group_id", recentMsg.getGroupId())
                    .and().eq("s_queue_id", recentMsg.getQueueId()).and().eq("s_user_id", recentMsg.getUserId()).query();
            if (resultList != null && resultList.size() > 0) {
                LogUtils.d("dev1024", "update_recent:" + recentMsg);
                UpdateBuilder<RecentMsg, Integer> updateBuilder = recentMsgDao.updateBuilder();
                updateBuilder.where().eq("s_group_id", recentMsg.getGroupId())
                        .and().eq("s_queue_id", recentMsg.getQueueId()).and().eq("s_user_id", recentMsg.getUserId());
                recentMsg.updateRecentMsg(updateBuilder);
                // Exactly one row must change for success. If two duplicate rows match, update
                // returns 2 and the result is false, even though both rows were written.
                isSuccess = updateBuilder.update() == 1;
            } else {
                LogUtils.d("dev1024", "insert_recent:" + recentMsg);
                // With no match, the message is created as a new row.
                isSuccess = recentMsgDao.create(recentMsg) == 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean search(RecentMsg recentMsg) {
        return false;
    }
}
