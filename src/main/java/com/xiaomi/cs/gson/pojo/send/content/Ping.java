/*
 * Ping content with a fixed type and a msgId equal to its creation time.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class Ping {
    private String msgType = "ping";
    private long createTime = XmPluginHostApi.instance().getServerTime();
    private long msgId = createTime;
}
