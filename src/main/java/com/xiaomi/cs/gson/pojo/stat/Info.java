package com.xiaomi.cs.gson.pojo.stat;

import com.google.gson.annotations.SerializedName;

public class Info {

    public void setEvent(String event) {
        this.event = event;
    }

    private String event;

    /**
     * The JSON key is "service_id" even though the field is sessionId; the annotation, not the
     * field name, decides the wire name.
     */
    @SerializedName("service_id")
    private String sessionId;

    @SerializedName("etime")
    private long endTime;

    @SerializedName("frtime")
    private long firstResponseTime;

    @SerializedName("stime")
    private long startTime;

    @SerializedName("sctime")
    private long startChatTime;

    @SerializedName("endtype")
    private String endType;

    @SerializedName("skill_id")
    private String queueId;

    @SerializedName("group_id")
    private String groupId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFirstResponseTime() {
        return firstResponseTime;
    }

    public void setFirstResponseTime(long firstResponseTime) {
        this.firstResponseTime = firstResponseTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartChatTime(long startChatTime) {
        this.startChatTime = startChatTime;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * event is left out of this text.
     */
    @Override
    public String toString() {
        return "Info{" +
                "sessionId='" + sessionId + '\'' +
                ", endTime=" + endTime +
                ", firstResponseTime=" + firstResponseTime +
                ", startTime=" + startTime +
                ", startChatTime=" + startChatTime +
                ", endType='" + endType + '\'' +
                ", queueId='" + queueId + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
