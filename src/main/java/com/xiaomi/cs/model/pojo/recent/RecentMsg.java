/*
 * Maps a recent-chat row to the recent_msg table through ORMLite. Besides the group, queue and
 * user ids, a row holds the chat target, avatar, brand name, latest message text, its time and a
 * read flag. updateRecentMsg copies the changeable values onto an update builder so that an
 * existing row can be overwritten in place.
 */
package com.xiaomi.cs.model.pojo.recent;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * One row of the recent chat list: the latest message per group, queue and user.
 */
@DatabaseTable(tableName = "recent_msg")
public class RecentMsg {

    /**
     * Filled by the database on insert; 0 before that.
     */
    @DatabaseField(generatedId = true)
    private int id;
    // The CustomerService(Bean) as JSON.
    @DatabaseField(columnName = "customer_service")
    private String customerService;
    @DatabaseField(columnName = "s_group_id")
    private String groupId;
    @DatabaseField(columnName = "s_queue_id")
    private String queueId;
    @DatabaseField(columnName = "s_user_id")
    private String userId;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    @DatabaseField(columnName = "brand_name")
    private String brandName;
    @DatabaseField(columnName = "message")
    private String message;
    @DatabaseField(columnName = "time")
    private long time;
    /**
     * The column is declared with default true, but the no-argument constructor leaves the Java
     * field false until a row is read into it.
     */
    @DatabaseField(columnName = "has_read", defaultValue = "true")
    private boolean hasRead;

    public RecentMsg() {
    }

    /**
     * Shorthand that marks the message read, e.g. a row built with time 1000 through it gets
     * hasRead true.
     */
    public RecentMsg(String customerService, String groupId, String queueId, String userId, String avatar,
                     String brandName, String message, long time) {
        this(customerService, groupId, queueId, userId, avatar, brandName, message, time, true);
    }

    public RecentMsg(String customerService, String groupId, String queueId, String userId, String avatar,
                     String brandName, String message, long time, boolean hasRead) {
        this.customerService = customerService;
        this.groupId = groupId;
        this.queueId = queueId;
        this.userId = userId;
        this.avatar = avatar;
        this.brandName = brandName;
        this.message = message;
        this.time = time;
        this.hasRead = hasRead;
    }

    public String getCustomerService() {
        return customerService;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getQueueId() {
        return queueId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    /**
     * Sets every stored value of this message on the builder; the caller gives the where clause.
     */
    public void updateRecentMsg(UpdateBuilder<RecentMsg, Integer> updateBuilder) throws SQLException {
        // SelectArg binds the strings as arguments instead of writing them into the SQL text, so
        // quotes in a message do not break the statement.
        updateBuilder.updateColumnValue("customer_service", new SelectArg(customerService));
        updateBuilder.updateColumnValue("avatar", new SelectArg(avatar));
        updateBuilder.updateColumnValue("brand_name", new SelectArg(brandName));
        updateBuilder.updateColumnValue("message", new SelectArg(message));
        // The long and the boolean go in as plain values.
        updateBuilder.updateColumnValue("time", time);
        // hasRead is written as well, so updating with an unread message turns a read row back to
        // unread; id, group, queue and user ids are left as they are.
        updateBuilder.updateColumnValue("has_read", hasRead);
    }

    @Override
    public String toString() {
        // customerService is left out of this text.
        return "RecentMsg{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", queueId='" + queueId + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", brandName='" + brandName + '\'' +
                ", message='" + message + '\'' +
                ", time=" + time +
                ", hasRead=" + hasRead +
                '}';
    }
}
