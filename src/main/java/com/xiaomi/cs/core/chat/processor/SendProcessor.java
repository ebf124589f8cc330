/*
 * Fills in and gates outgoing send requests, and reads the replies that reopen those gates. attach
 * registers this as the station's inner handler. transformRequest stamps the sender account and
 * session id on each SendRequest, then runs three stages in order: message pull, human-service
 * access and queue notice. A null from any stage drops the request. handleMessage reopens the pull
 * gate when a message page arrives and stores the next start point in ChatInfo's remark; a skills
 * config event reopens human access. A disconnect or failed connection also reopens the pull gate.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.core.chat.data.source.ChatDataSource;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.pojo.send.MessageResponse;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.content.AccessHumanService;
import com.xiaomi.cs.gson.pojo.send.content.Message;
import com.xiaomi.cs.gson.pojo.send.content.Queue;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.util.List;

public class SendProcessor extends WebSocketStation.Processor implements WebSocketStation.Processor.InnerHandler {

    private ChatInfo mChatInfo;
    /**
     * Pull gate. It is false from sending a Message pull until its MessageResponse arrives, so at
     * most one pull is outstanding.
     */
    private boolean canSendMessage = true;
    /**
     * Human-access gate. It closes when an access request is let through and reopens on a skills
     * config event.
     */
    private boolean canAccessHuman = true;
    /**
     * The start point of the last answered pull. A new pull asking for the same start is dropped
     * as a duplicate.
     */
    private String startId;
    private ChatDataSource.SkillMatchCallback skillMatchCallback;

    public SendProcessor(ChatDataSource.SkillMatchCallback callback) {
        skillMatchCallback = callback;
    }

    public void setSkillMatchCallback(ChatDataSource.SkillMatchCallback callback) {
        skillMatchCallback = callback;
    }

    @Override
    public void attach(WebSocketStation station) {
        mChatInfo = station.getChatInfo();
        station.setInnerHandler(this);
    }

    @Override
    public void stop() {
        mChatInfo = null;
    }

    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);
        if (response instanceof MessageResponse) {
            canSendMessage = true;
            // startId takes the remark before it is advanced below, so it holds the start that
            // produced this page. The gate reopens even when the body or records turn out to be
            // null.
            startId = mChatInfo.getRemark();
            MessageResponse messageResponse = (MessageResponse) response;
            if (messageResponse.getBody() == null)
                return false;
            List<MessageResponse.Body.Record> records = messageResponse.getBody().getRecordList();
            if (records == null)
                return false;
            // An empty page sets the remark to "0". filterMessage drops any pull whose start is
            // "0", so paging stops at the end of history.
            if (records.size() == 0) {
                mChatInfo.setRemark("0");
                return false;
            }
            int messageId = records.get(0).getMessageId();
            // Example: a first record with id 120 sets the remark to "119" as the start for the
            // next pull.
            mChatInfo.setRemark(String.valueOf(messageId - 1));
            return true;
        } else if (response instanceof SkillsResponse) {
            SkillsResponse.Body body = ((SkillsResponse) response).getBody();
            // Only this msgType reopens human access; other skills responses return false.
            if (body.getMsgType().equals("human_skills_group_config_event")) {
                canAccessHuman = true;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStatusChanged(ChatStatus status) {
        super.onStatusChanged(status);
        // The status is read from ChatInfo. A dropped or failed connection leaves the last pull
        // unanswered, so the gate reopens to let pulls through after reconnecting.
        if (mChatInfo.getStatus() == ChatStatus.NOT_CONNECTED
                || mChatInfo.getStatus() == ChatStatus.CONNECTION_FAILED) {
            canSendMessage = true;
        }
    }

    @Override
    public BaseRequest transformRequest(BaseRequest data) {
        if (data instanceof SendRequest) {
            SendRequest request = (SendRequest) data;
            SendRequest.Body body = request.getBody();
            // The sender and session are stamped before filtering, so they are set even on
            // requests that are then dropped.
            body.setFromUserId(RequestFactory.refreshAccountId());
            body.setSessionId(mChatInfo.getSessionId());
            LogUtils.d("SendProcessor", "handle() " + request.toString());
            // Each stage returns null unchanged. Once a request is dropped, later stages skip it,
            // and a dropped Queue request does not set the action.
            return notifyQueueStart(filterHumanAccess(filterMessage(data)));
        }
        return data;
    }

    private BaseRequest notifyQueueStart(BaseRequest data) {
        if (data == null) {
            return null;
        }
        SendRequest sendRequest = (SendRequest) data;
        // Queue content moves the action to HUMAN_QUEUE_START as the request goes out.
        if (sendRequest.getContent() instanceof Queue) {
            mChatInfo.setAction(ChatAction.HUMAN_QUEUE_START);
        }
        return data;
    }

    private BaseRequest filterMessage(BaseRequest data) {
        if (data == null) {
            return null;
        }
        SendRequest sendRequest = (SendRequest) data;
        if (sendRequest.getContent() instanceof Message) {
            // A pull while the last one is still unanswered is dropped.
            if (!canSendMessage) {
                return null;
            }
            String start = ((Message) sendRequest.getContent()).getStart();
            if (startId != null) {
                // Repeats the start of the last answered page.
                if (startId.equals(start)) return null;
            }
            if (start != null) {
                // "0" is the end-of-history marker set on an empty page.
                if (start.equals("0")) {
                    return null;
                }
            }
            // No pull has been answered yet. Whatever start was asked for is replaced with "-1",
            // which is also stored in the remark and startId. Example: a first pull asking for
            // start "5" goes out as "-1".
            if (startId == null) {
                ((Message) sendRequest.getContent()).setStart("-1");
                mChatInfo.setRemark("-1");
                startId = mChatInfo.getRemark();
            }
            // The gate closes only after the pull has passed every check.
            canSendMessage = false;
        }
        return data;
    }

    private BaseRequest filterHumanAccess(BaseRequest data) {
        if (data == null) {
            return null;
        }
        SendRequest sendRequest = (SendRequest) data;
        // While the gate is closed, access requests pass through untouched. While it is open and
        // there are no extras, the gate closes and the request is sent. With extras present, they
        // go to the skill-match callback, the request is dropped and the gate stays open.
        if (sendRequest.getContent() instanceof AccessHumanService && canAccessHuman) {
            if (mChatInfo.getExtras() == null) {
                canAccessHuman = false;
                return data;
            }

            if (skillMatchCallback != null) {
                skillMatchCallback.onMatched(mChatInfo.getExtras());
            }
            return null;
        }
        return data;
    }

}
