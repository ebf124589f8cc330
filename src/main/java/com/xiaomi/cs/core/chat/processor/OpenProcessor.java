/*
 * Handles the server's reply to opening a chat session. A successful open reply stores the session
 * id and any user details in the station's ChatInfo and marks it CONNECTED. An error reply to the
 * open request marks the connection failed. attach must run before handleMessage because ChatInfo
 * comes from the station, and stop clears both references. Subclasses can post work to the station
 * or send raw text through the two protected helpers, which do nothing once stopped.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.ErrorResponse;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.youpin.log.LogUtils;

public class OpenProcessor extends WebSocketStation.Processor {

    private WebSocketStation mStation;
    private ChatInfo mChatInfo;

    /**
     * Both helpers check mStation, so calls made after stop() are dropped instead of throwing.
     */
    protected void runOnStation(Runnable run) {
        if (mStation != null) {
            mStation.execute(run);
        }
    }

    protected void sendMessage(String message) {
        if (mStation != null) {
            mStation.sendMessage(message);
        }
    }

    @Override
    public void attach(WebSocketStation station) {
        mStation = station;
        mChatInfo = mStation.getChatInfo();
    }

    @Override
    public void stop() {
        mStation = null;
        mChatInfo = null;
    }

    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);
        if (response instanceof OpenResponse) {
            OpenResponse openResponse = (OpenResponse) response;
            String sessionId = openResponse.getBody().getSessionId();
            mChatInfo.setSessionId(sessionId);
            mChatInfo.setStatus(ChatStatus.CONNECTED);

            OpenResponse.Body.User user = openResponse.getBody().getUser();
            // The user block is optional. Without it, only the session id and status change, and
            // the earlier session type, user id, ticket and action stay as they were.
            if (user != null) {
                mChatInfo.setSessionType(user.getRole());
                mChatInfo.setUserId(user.getNickname());
                mChatInfo.setTicket(user.getIcon());
                mChatInfo.setAction(user.isHumanService() ? ChatAction.HUMAN : ChatAction.ROBOT);
            }
            // Only the open reply is claimed here; the error branch falls through to false.
            return true;
        } else if (response instanceof ErrorResponse) {
            // Only errors whose request URI is the open endpoint change the status. Errors for
            // other requests are left alone and return false.
            if ("/stateful/open".equals(response.getHeader().getRequestURI())) {
                mChatInfo.setStatus(ChatStatus.CONNECTION_FAILED);
                LogUtils.d("OpenProcessor", "ErrorResponse " + ((ErrorResponse) response).getBody());
            }
        }
        return false;
    }
}
