/*
 * Adds resending of user messages that got no reply. Each user-sent request is kept by its request
 * id when it goes out. A non-event response whose header carries a matching message id removes
 * that entry. When an open reply arrives, every entry still pending is sent again through the
 * station. The map is cleared when the status drops to NOT_CONNECTED.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RetryProcessor extends OpenProcessor {

    /**
     * Keyed by request id, so a second send with the same id keeps only the latest text. HashMap
     * order is unspecified, so resends follow no fixed order.
     */
    private Map<String, String> pendingMessages = new HashMap<>();

    @Override
    protected void onStatusChanged(ChatStatus status) {
        super.onStatusChanged(status);
        if (status == ChatStatus.NOT_CONNECTED) {
            // The clear is posted through runOnStation, so it is skipped once the processor has
            // been stopped.
            runOnStation(new Runnable() {
                @Override
                public void run() {
                    pendingMessages.clear();
                    LogUtils.i("RetryProcessor", "clear!");
                }
            });
        }
    }

    @Override
    protected void onMessageSent(String message) {
        super.onMessageSent(message);
        if (RequestFactory.isUserSendMessage(message)) {
            BaseRequest request = GsonUtils.fromJson(message, BaseRequest.class);
            // Messages that don't parse or have no header are never tracked, so they are never
            // retried.
            if (request != null && request.getHeader() != null) {
                String id = request.getHeader().getRequestId();
                pendingMessages.put(id, message);
                LogUtils.i("RetryProcessor", "onSend = " + id);
            }
        }
    }

    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);
        // This override does not call the parent, so the open reply updates no ChatInfo fields
        // here. After resending it still returns false, leaving the reply to other processors.
        if (response instanceof OpenResponse) {
            // Resent entries stay in the map until a reply removes them, so they are sent again on
            // the next open too.
            for (String id : pendingMessages.keySet()) {
                LogUtils.i("RetryProcessor", "retry = " + id);
                sendMessage(pendingMessages.get(id));
            }

        } else if (!response.isEvent() && response.getHeader() != null) {
            BaseResponse.Header header = response.getHeader();
            if (header.getMessageId() != null) {
                // Keys are request ids, so only a message id equal to a stored request id removes
                // anything. True is returned even if no entry matched.
                pendingMessages.remove(header.getMessageId());
                LogUtils.i("RetryProcessor", "remove = " + header.getMessageId());
                return true;
            }
        }
        return false;
    }
}
