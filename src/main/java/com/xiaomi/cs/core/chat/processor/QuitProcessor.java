/*
 * Reacts to the server's end-of-session message; either way the chat status becomes NOT_CONNECTED.
 * When the message is an event, the action also becomes QUIT_SERVICE and an over request carrying
 * the current session id is sent back through the station. attach must precede handleMessage; stop
 * drops both references.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.util.TypeUtils;

public class QuitProcessor extends WebSocketStation.Processor {

    private WebSocketStation mStation;
    private ChatInfo mChatInfo;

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
        if (response instanceof OverResponse) {
            // The event form is pushed by the server and gets an over request in return. The
            // non-event form only changes the status.
            if (((OverResponse) response).isEvent()) {
                mChatInfo.setAction(ChatAction.QUIT_SERVICE);
                mChatInfo.setStatus(ChatStatus.NOT_CONNECTED);
                BaseRequest request = RequestFactory.createOverRequest(mChatInfo.getSessionId());
                mStation.sendRequest(request);
            } else {
                mChatInfo.setStatus(ChatStatus.NOT_CONNECTED);
            }
            // Both forms are consumed, so other processors do not see an end message.
            return true;
        }
        return false;
    }
}
