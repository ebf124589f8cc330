/*
 * Records in the ChatInfo who the user is talking to. On a join, it copies the joined user's role
 * code, nickname and icon into session type, user id and ticket. It also sets the action to HUMAN
 * or ROBOT depending on whether the body marks human service. Queue start and queue update set the
 * action to HUMAN_QUEUE. These messages are claimed with true, and all others return false.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.JoinResponse;
import com.xiaomi.cs.gson.pojo.QueueStartResponse;
import com.xiaomi.cs.gson.pojo.QueueUpdateResponse;
import com.xiaomi.cs.gson.util.TypeUtils;

/**
 * 会话准备完毕
 */
public class JoinProcessor extends WebSocketStation.Processor {
    private WebSocketStation station;
    private ChatInfo chatInfo;

    @Override
    public void attach(WebSocketStation station) {
        this.station = station;
        this.chatInfo = station.getChatInfo();
    }

    @Override
    public void stop() {
        this.station = null;
        this.chatInfo = null;
    }

    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);
        if (response instanceof JoinResponse) {
            JoinResponse.Body.User user = ((JoinResponse) response).getBody().getUser();
            // A join without a user still sets the action below.
            if (user != null) {
                chatInfo.setSessionType(user.getRoleCode());
                chatInfo.setUserId(user.getNickname());
                // The ticket holds the agent's icon, which ResponseTransform uses as the bubble
                // avatar.
                chatInfo.setTicket(user.getIcon());
            }
            if (((JoinResponse) response).getBody().isHumanService()) {
                chatInfo.setAction(ChatAction.HUMAN);
            } else {
                chatInfo.setAction(ChatAction.ROBOT);
            }
            return true;
        } else if (response instanceof QueueUpdateResponse || response instanceof QueueStartResponse) {
            chatInfo.setAction(ChatAction.HUMAN_QUEUE);
            return true;
        }

        return false;
    }
}
