/*
 * Image message content: its type is fixed, createTime is stamped with the server time at
 * construction, msgId copies it, and the picture link and name are set later.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class Image {
    private String msgType = "image";
    private long createTime = XmPluginHostApi.instance().getServerTime();
    private long msgId = createTime;
    private String picUrl;
    private String picName;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
