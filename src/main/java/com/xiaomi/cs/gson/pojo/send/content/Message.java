/*
 * Content asking for message history for a customer and store from a start string; the type is
 * fixed, and createTime and msgId get the same server time at construction.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class Message {
    private String msgType = "request_history_message";
    private long createTime = XmPluginHostApi.instance().getServerTime();
    private long msgId = createTime;
    private String customerId;
    private String storeId;
    private String start;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
