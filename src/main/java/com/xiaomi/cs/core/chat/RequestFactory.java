/*
 * Builds the request objects sent over the chat socket and recognises user-sent messages in raw
 * JSON. Each factory method puts one content type into a SendRequest, except open and over, which
 * use their own request classes. accountId is a static cache. createOpenRequest, refreshAccountId
 * and createMessageRequest reload it from the host, and createOverRequest uses whatever value was
 * loaded last.
 */
package com.xiaomi.cs.core.chat;

import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.OpenRequest;
import com.xiaomi.cs.gson.pojo.over.OverRequest;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.content.AccessHumanService;
import com.xiaomi.cs.gson.pojo.send.content.Image;
import com.xiaomi.cs.gson.pojo.send.content.Message;
import com.xiaomi.cs.gson.pojo.send.content.Ping;
import com.xiaomi.cs.gson.pojo.send.content.Queue;
import com.xiaomi.cs.gson.pojo.send.content.RobotEvaluation;
import com.xiaomi.cs.gson.pojo.send.content.Score;
import com.xiaomi.cs.gson.pojo.send.content.Text;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.plugin.XmPluginHostApi;

/**
 * 通讯的消息类型生成类
 *
 */
public class RequestFactory {

    /**
     * Null until a method that reloads it has run; shared by every caller in the process.
     */
    private static String accountId;

    public static String refreshAccountId() {
        accountId = XmPluginHostApi.instance().getAccountId();
        return accountId;
    }

    /**
     * 打开聊天的请求
     * @param groupId group
     * @param sessionId session
     * @return 生成的请求
     */
    public static BaseRequest createOpenRequest(String groupId, String sessionId) {
        OpenRequest request = new OpenRequest();
        // Only this request gets a header in this file: the open URI and an empty prefix.
        BaseRequest.Header header = new BaseRequest.Header();
        header.setRequestURI("/stateful/open");
        header.setPrefix(new BaseRequest.Header.Prefix());
        request.setHeader(header);

        // Reloads the cached account id, so a later createOverRequest carries the account of the
        // most recent open.
        accountId = XmPluginHostApi.instance().getAccountId();
        String ua = (String) XmPluginHostApi.instance().getSharedValue("UserAgentShort", "");
        OpenRequest.Body body = new OpenRequest.Body();
        body.setFromUserId(accountId);
        body.setGroupId(groupId);
        body.setSessionId(sessionId);
        // deviceInfo is JSON text built by concatenation, with the short user agent as the ua
        // value.
        body.setDeviceInfo("{\"agent\":\"browser\",\"ua\":\"" + ua + "\"}");

        request.setBody(body);
        return request;
    }

    /**
     * 结束会话的请求
     * @param sessionId session
     * @return 生成的请求
     */
    public static BaseRequest createOverRequest(String sessionId) {
        OverRequest request = new OverRequest();
        OverRequest.Body body = new OverRequest.Body();
        // Uses the cached accountId without reloading it, so it is null if no open, refresh or
        // message request has run yet.
        body.setFromUserId(accountId);
        body.setReason(2);
        body.setSessionId(sessionId);

        request.setBody(body);
        return request;
    }

    /**
     * 发送手动申请转人工的请求
     * @param groupId group
     * @return 生成的请求
     */
    public static BaseRequest createAccessHumanRequest(String groupId) {
        SendRequest<AccessHumanService> request = new SendRequest<>();
        AccessHumanService content = new AccessHumanService();
        content.setChildGroupId(groupId);
        request.setContent(content);
        return request;
    }

    /**
     * 发送排队的请求
     * @param queueId queue
     * @return 生成的请求
     */
    public static BaseRequest createQueueRequest(String queueId) {
        SendRequest<Queue> request = new SendRequest<>();
        Queue content = new Queue();
        content.setQueueId(queueId);
        request.setContent(content);
        return request;
    }

    /**
     * 发送文本信息的请求
     * @param text 发送的文本
     * @return 生成的请求
     */
    public static BaseRequest createTextRequest(String text) {
        SendRequest<Text> request = new SendRequest<>();
        Text content = new Text();
        content.setContent(text);
        request.setContent(content);
        return request;
    }

    /**
     * 发送图片的请求
     * @param url 服务器返回的图片地址
     * @param name 图片名
     * @return 生成的请求
     */
    public static BaseRequest createImageRequest(String url, String name) {
        SendRequest<Image> request = new SendRequest<>();
        Image content = new Image();
        content.setPicUrl(url);
        content.setPicName(name);
        request.setContent(content);
        return request;
    }

    public static BaseRequest createScoreRequest(Score score) {
        SendRequest<Score> request = new SendRequest<>();
        request.setContent(score);
        return request;
    }

    /**
     * 发送机器人评价请求
     *
     * @param questionId 问题Id
     * @param isSatisfied   是否满意
     * @return 生成的请求
     */
    public static BaseRequest createRobotEvaluationRequest(String questionId, String isSatisfied) {
        SendRequest<RobotEvaluation> request = new SendRequest<>();
        RobotEvaluation content = new RobotEvaluation();
        // isSatisfied is already a String; String.valueOf turns null into the text null instead of
        // leaving the field null.
        content.setIsSatified(String.valueOf(isSatisfied));
        content.setQuestionId(questionId);
        request.setContent(content);
        return request;
    }

    /**
     * 请求聊天记录的列表
     *
     * @param storeId 店铺Id
     * @param start 开始的时间
     * @return 生成的请求
     */
    public static BaseRequest createMessageRequest(String storeId, String start) {
        SendRequest<Message> request = new SendRequest<>();
        Message content = new Message();
        // Each history request reloads the account id and updates the shared cache.
        content.setCustomerId(refreshAccountId());
        content.setStoreId(storeId);
        content.setStart(start);
        request.setContent(content);
        return request;
    }

    /**
     * 创建ping消息
     *
     * @return 生成的请求
     */
    public static BaseRequest createPingRequest() {
        SendRequest<Ping> request = new SendRequest<>();
        Ping content = new Ping();
        request.setContent(content);
        return request;
    }

    /**
     * 当本消息是用户发送的新消息时返回true
     *
     * @param message 需要判断的消息内容
     * @return true 用户发送的新消息，false 其他消息
     */
    public static boolean isUserSendMessage(String message) {
        // True only when the text parses to a request whose header URI is the send path and the
        // raw text lacks the backslash-escaped, quoted word ping. Unparsable text, a missing
        // header or any other URI gives false.
        BaseRequest baseRequest = GsonUtils.fromJson(message, BaseRequest.class);
        if (baseRequest != null) {
            BaseRequest.Header header = baseRequest.getHeader();
            if (header != null) {
                if ("/stateful/send".equals(header.getRequestURI())) {
                    return !message.contains("\\\"ping\\\"");
                }
            }
        }
        return false;
    }
}
