/*
 * Text message content with a fixed type; msgId copies createTime, so it must stay declared after
 * it.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class Text {
    private String msgType = "text";
    private long createTime = XmPluginHostApi.instance().getServerTime();
    private long msgId = createTime;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
