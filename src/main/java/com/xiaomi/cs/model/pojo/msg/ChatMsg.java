/*
 * Maps a chat message to the chat_msg table through ORMLite: the group, queue and user ids that
 * ChatMsgDao filters on, the message text, its id, time, sender flag, type and avatar.
 */
package com.xiaomi.cs.model.pojo.msg;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored chat message of the older socket stack. msgType: 1 text, 2 image (msg holds the url).
 */
@DatabaseTable(tableName = "chat_msg")
public class ChatMsg {

    /**
     * Assigned by the database on insert, so it is 0 on a new object.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "s_group_id")
    private String groupId;
    @DatabaseField(columnName = "s_queue_id")
    private String queueId;
    @DatabaseField(columnName = "s_user_id")
    private String userId;
    @DatabaseField(columnName = "msg")
    private String msg;
    /**
     * Stored as text, unlike the long msgId of the send content classes.
     */
    @DatabaseField(columnName = "msg_id")
    private String msgId;
    /**
     * ChatMsgDao.get orders rows ascending by this column.
     */
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "is_sender")
    private boolean sender;
    @DatabaseField(columnName = "msg_type")
    private int msgType;
    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public ChatMsg() {
    }

    /**
     * Leaves sender false, msgType 0 and avatar null; set them afterwards, before inserting, if
     * they matter.
     */
    public ChatMsg(String groupId, String queueId, String userId, String msg, String msgId, long time) {
        this.groupId = groupId;
        this.queueId = queueId;
        this.userId = userId;
        this.msg = msg;
        this.msgId = msgId;
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public boolean isSender() {
        return sender;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "ChatMsg{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", queueId='" + queueId + '\'' +
                ", userId='" + userId + '\'' +
                ", msg='" + msg + '\'' +
                ", msgId='" + msgId + '\'' +
                ", time=" + time +
                ", sender=" + sender +
                ", msgType=" + msgType +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
