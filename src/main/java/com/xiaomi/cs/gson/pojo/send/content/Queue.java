/*
 * Queue request content with a fixed type, a queue id, and a msgId equal to its server creation
 * time.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class Queue {
    private String msgType = "request_queue";
    private long createTime = XmPluginHostApi.instance().getServerTime();
    private long msgId = createTime;
    private String queueId;

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }
}
