/*
 * Gathers statistics for one chat session and reports them when the session ends. An open response
 * starts a fresh Info record with the start time and session id. After that, queue start adds the
 * ChatInfo queue and group ids, join sets the chat start time, and the first non-System send sets
 * the first response time. Over events set an end type once. A non-event over response stamps the
 * end time and submits the record as JSON through the plugin host API under "CONNECT". Until the
 * first open response the record is null, so the other updates are skipped.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.JoinResponse;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.pojo.QueueStartResponse;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.pojo.stat.Info;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.plugin.XmPluginHostApi;

/**
 * 统计 - 记录会话时间等信息
 */
public class AddRecordProcessor extends WebSocketStation.Processor {

    private WebSocketStation station;
    private ChatInfo chatInfo;
    /**
     * Replaced on every OpenResponse, so a reconnect starts a new record and drops anything not
     * yet submitted.
     */
    private Info recordInfo;

    @Override
    public void attach(WebSocketStation station) {
        this.station = station;
        chatInfo = station.getChatInfo();
    }

    @Override
    public void stop() {
        station = null;
        chatInfo = null;
    }

    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);

        if (response instanceof OpenResponse) {
            // 连接建立
            recordInfo = new com.xiaomi.cs.gson.pojo.stat.Info();
            recordInfo.setEvent("CONNECT");
            recordInfo.setStartTime(((OpenResponse)response).getBody().getCreateTime());
            recordInfo.setSessionId(((OpenResponse)response).getBody().getSessionId());
        } else if (response instanceof QueueStartResponse) {
            // 开始排队
            if (recordInfo != null) {
                recordInfo.setQueueId(chatInfo.getQueueId());
                recordInfo.setGroupId(chatInfo.getGroupId());
            }
        } else if (response instanceof JoinResponse) {
            // 开始会话
            if (recordInfo != null) {
                recordInfo.setStartChatTime(((JoinResponse) response).getBody().getCreateTime());
            }
        } else if (response instanceof SendResponse) {
            String fromName = ((SendResponse) response).getBody().getFromUserName();
            // Only the first agent reply sets the first response time.
            if (recordInfo != null && !"System".equals(fromName) && recordInfo.getFirstResponseTime() == 0) {  // 人工响应
                recordInfo.setFirstResponseTime(((SendResponse) response).getBody().getCreateTime());
            }
        } else if (response instanceof OverResponse) {
            if (response.isEvent()) {
                String type = ((OverResponse) response).getBody().getMsgType();
                // The msg type is matched by substring, quotes included. A timeout gives end type
                // 3, a partner quit leaves the end type unset, and any other event type gives 4.
                if (type.contains("\"partner_quit_for_timeout_event\"")) {  // 超时
                    setEndTypeOnce(3);
                } else if (type.contains("\"partner_quit_event\"")) { // 用户客服离开
                } else {    // 其它
                    setEndTypeOnce(4);
                }
            } else {    // 会话结束
                if (recordInfo != null) {
                    recordInfo.setEndTime(((OverResponse) response).getBody().getCreateTime());
                    // The record is not cleared after submitting. A second non-event over response
                    // before the next open would submit it again with a newer end time.
                    XmPluginHostApi.instance().addRecord("CONNECT", null, null,
                            GsonUtils.toJson(recordInfo), null, false);
                }
            }
        } else {
            // 其它消息都不处理
            return false;
        }

        // Every recognised response type returns true, even when the record is null and nothing
        // was recorded.
        return true;
    }

    /**
     * The first end type wins. For example, a timeout followed by another event keeps "3".
     */
    private void setEndTypeOnce(int endType) {
        if (recordInfo != null && recordInfo.getEndType() == null) {
            recordInfo.setEndType(String.valueOf(endType));
        }
    }
}
