/*
 * Rating content with a fixed type; the solved flag, score and comment are all strings, and msgId
 * equals the server time taken at construction.
 */
package com.xiaomi.cs.gson.pojo.send.content;

import com.xiaomi.plugin.XmPluginHostApi;

public class Score {
    private String msgType = "submit_session_score";
    private long createTime = XmPluginHostApi.instance().getServerTime();
    private long msgId = createTime;
    private String isSolved;
    private String score;
    private String comment;

    public void setIsSolved(String isSolved) {
        this.isSolved = isSolved;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
