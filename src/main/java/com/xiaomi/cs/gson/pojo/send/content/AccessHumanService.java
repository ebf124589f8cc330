/*
 * Message body asking for a human agent, stamped with the host's server time. msgType is fixed and
 * has no setter, and both setters can override the time-based defaults.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class AccessHumanService {
    private String msgType ="request_access_human_service";
    /**
     * Read once per construction; msgId starts equal to it because field initializers run in
     * declaration order.
     */
    private long createTime= XmPluginHostApi.instance().getServerTime();
    private long msgId=createTime;
    private String childGroupId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getChildGroupId() {
        return childGroupId;
    }

    public void setChildGroupId(String childGroupId) {
        this.childGroupId = childGroupId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
