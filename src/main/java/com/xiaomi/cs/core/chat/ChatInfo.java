/*
 * Holds the client-side state of one customer-service conversation and mirrors some of its ids
 * into host preferences. create builds an instance for a groupId/queueId pair and restores the
 * saved sessionId. From then on, each setter for sessionId, groupId, queueId, agentId or ticket
 * calls persistAll. persistAll merges every non-null stored field into one JSON list of entries,
 * matched by groupId and queueId, under a single preference key. getAgentId and resolveTicket read
 * that list back when their field is empty; extras, remark, sessionType and userId stay in memory
 * only.
 */
package com.xiaomi.cs.core.chat;

import android.text.TextUtils;

import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服会话信息记录类
 */
public class ChatInfo{

    /**
     * Static, so one avatar is shared by every ChatInfo, even though the setter is an instance
     * method.
     */
    private static String userAvatar;

    /**
     * Private, so instances come from create, which sets both ids before the sessionId.
     */
    private ChatInfo() {

    }

    //状态变更监听
    private OnStatusChangedListener statusListener;

    /**
     * 状态监听器
     */
    public interface OnStatusChangedListener {
        //会话状态变更
        void onStatusChanged(ChatStatus status);
        void onActionChanged(ChatAction action);
    }

    /**
     * 设置状态变更监听
     */
    public void setStatusListener(OnStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 创建一个会话信息，并读取已保存的sessionId
     *
     * @param groupId client初始化接受到的groupId
     * @param queueId client初始化接受到的queueId
     * @return info对象
     */
    public static ChatInfo create(String groupId, String queueId) {
        //构建消息
        ChatInfo chatInfo = new ChatInfo();
        // Neither this call nor setQueueId writes anything yet: persistAll needs both ids, and no
        // stored field is non-null at this point.
        chatInfo.setGroupId(groupId);
        chatInfo.setQueueId(queueId);

        //每次新建一个消息记录，需要去持久层读一下有没有历史信息
        Session.SessionId item = findSessionId(groupId, queueId);
        // Setting the restored id runs persistAll again, which re-saves the same sessionId; with
        // no saved entry the id stays null and nothing is written.
        chatInfo.setSessionId(item == null ? null : item.sessionId);

        return chatInfo;
    }

    /**
     * Reads and parses the whole saved list on every call and returns the first entry whose
     * groupId and queueId both match. Returns null when the preference yields no Session, no list
     * or no match. groupId and queueId must be non-null whenever the list has entries, because
     * equals is called on them.
     */
    private static Session.SessionId findSessionId(String groupId, String queueId) {
        String sessionString = (String) XmPluginHostApi.instance().getPreferenceValue("chat-session-ky", "");
        Session session = GsonUtils.fromJson(sessionString, Session.class);
        if(session != null
                && session.sessionIds != null){
            for (Session.SessionId item : session.sessionIds) {
                if(groupId.equals(item.groupId) && queueId.equals(item.queueId)){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Read-modify-write of the whole stored list. Every entry matching both ids gets each non-null
     * argument copied in, while null arguments leave the stored value as it was. With no match, a
     * new entry holding all six arguments, nulls included, is appended. For example, saving
     * agentName A for g1/q1 onto an entry holding sessionId s keeps s and adds A.
     */
    private static void saveSession(String groupId, String queueId, String sessionId, String agentName, String agentId, String ticket) {
        String sessionString = (String) XmPluginHostApi.instance().getPreferenceValue("chat-session-ky", "");
        Session session = GsonUtils.fromJson(sessionString, Session.class);
        if(session == null){
            session = new Session();
            session.sessionIds = new ArrayList<>();
        }
        boolean hasFound = false;
        if(session.sessionIds != null){
            for (Session.SessionId item : session.sessionIds) {
                if(groupId.equals(item.groupId) && queueId.equals(item.queueId)){
                    if(sessionId != null) item.sessionId = sessionId;
                    if(agentName != null) item.agentName = agentName;
                    if(agentId != null) item.agentId = agentId;
                    if(ticket != null) item.ticket = ticket;
                    hasFound = true;
                }
            }
        }else{
            // A Session that parsed without its list gets an empty one so the add below has a list
            // to go into.
            session.sessionIds = new ArrayList<>();
        }
        if(!hasFound){
            Session.SessionId item = new Session.SessionId();
            item.groupId = groupId;
            item.queueId = queueId;
            item.sessionId = sessionId;
            item.agentName = agentName;
            item.agentId = agentId;
            item.ticket = ticket;
            session.sessionIds.add(item);
        }
        sessionString = GsonUtils.toJson(session);
        XmPluginHostApi.instance().setPreferenceValue("chat-session-ky", sessionString);
    }

    /**
     * Shape of the stored JSON: findSessionId parses and saveSession writes this same class, so
     * changing its fields changes how already saved data reads back.
     */
    private static class Session{
        static class SessionId{
            String groupId;
            String queueId;
            String sessionId;
            String agentName;
            String agentId;
            String ticket;
        }
        List<SessionId> sessionIds;
    }

    /**
     * Each persist method is a separate saveSession call, so one setter can read and rewrite the
     * preference up to four times. Each skips unless both ids and its own field are non-null, so
     * setting a field to null never clears its saved value.
     */
    private void persistAll(){
        persistSessionId();
        persistAgentName();
        persistAgentId();
        persistTicket();
    }

    private void persistSessionId(){
        if(groupId == null
                || queueId == null){
            return;
        }
        if(sessionId == null){
            return;
        }
        saveSession(groupId, queueId, sessionId, null, null, null);
    }
    private void persistAgentName(){
        if(groupId == null
                || queueId == null){
            return;
        }
        if(agentName == null){
            return;
        }
        saveSession(groupId, queueId, null, agentName, null, null);
    }
    private void persistAgentId(){
        if(groupId == null
                || queueId == null){
            return;
        }
        if(agentId == null){
            return;
        }
        saveSession(groupId, queueId, null, null, agentId, null);
    }
    private void persistTicket(){
        if(groupId == null
                || queueId == null){
            return;
        }
        if(ticket == null){
            return;
        }
        saveSession(groupId, queueId, null, null, null, ticket);
    }

    /**
     * 会话状态
     */
    private ChatStatus status = ChatStatus.NOT_CONNECTED;

    /**
     * 聊天动作
     */
    private ChatAction action = ChatAction.INIT;

    /**
     * 会话Id
     */
    private String sessionId;
    private String groupId;
    private String queueId;
    private List<Object> extras;

    /**
     * 用户Id
     */
    private String userId;
    /**
     * 人工客服名称
     */
    private String agentName;
    /**
     * 人工客服Id
     */
    private String agentId;
    /**
     * 聊天的通讯凭证
     */
    private String ticket;

    /**
     * 会话类型
     */
    private int sessionType;

    /**
     * 会话备注
     */
    private String remark;

    /**
     * 获取会话状态
     * @return status 获取当前状态
     */
    public ChatStatus getStatus() {
        return status;
    }

    /**
     * 设置会话状态
     *
     * @param status 设置会话状态
     */
    public void setStatus(ChatStatus status) {
        this.status = status;
        // No equality check here, so listeners get onStatusChanged even when the status is
        // unchanged.
        if (statusListener != null) {
            statusListener.onStatusChanged(this.status);
        }
    }

    /**
     * 获取当前聊天动作
     *
     * @return status 获取当前聊天动作
     */
    public ChatAction getAction() {
        return action;
    }

    /**
     * 设置当前聊天动作
     *
     * @param action 设置当前聊天动作
     */
    public void setAction(ChatAction action) {
        // Equal actions return early, so the listener and the log see each distinct transition
        // once.
        if (this.action == action) {
            return;  // Already processed.
        }
        this.action = action;
        LogUtils.d(this.getClass().getSimpleName(), action.toString());

        if (statusListener != null) {
            statusListener.onActionChanged(this.action);
        }
    }

    /**
     * 获取会话Id
     * @return session
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置客服会话Id
     * @param sessionId 客服会话Id
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // persistAll re-saves all four stored fields, not only the sessionId.
        persistAll();
    }

    /**
     * 获取当前会话的groupId
     *
     * @return groupId-当前会话的groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 设置当前chatInfo的groupId
     *
     * @param groupId 当前会话对象的groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        persistAll();
    }

    /**
     * 获取当前chatInfo的queueId
     *
     * @return queueId-当前会话的queueId
     */
    public String getQueueId() {
        return queueId;
    }

    /**
     * 设置当前chatInfo的queueId
     *
     * @param queueId 当前会话对象的queueId
     */
    public void setQueueId(String queueId) {
        this.queueId = queueId;
        persistAll();
    }

    /**
     * 获取当前客服会话的额外信息
     *
     * @return extras-客服会话的额外信息
     */
    public List<Object> getExtras() {
        return extras;
    }

    /**
     * 设置当前客服会话的额外信息
     *
     * @param extras-客服会话的额外信息
     */
    public void setExtras(List<Object> extras) {
        this.extras = extras;
    }

    /**
     * 获取人工客服名称，人工客服中使用
     *
     * @return agentName 人工客服名称
     */
    public String getAgentName() {
        // Never returns null; an unset name comes back as an empty string, and unlike getAgentId
        // it never consults the saved entry.
        return agentName == null ? "" : agentName;
    }

    /**
     * 获取人工客服Id，人工客服中使用
     *
     * @return agentId 会话客服Id
     */
    public String getAgentId() {
        // An empty id is reloaded from the saved entry and kept in the field, so a saved agent id
        // comes back once the ids match. With nothing saved the result is an empty string and the
        // lookup repeats on the next call.
        if (TextUtils.isEmpty(agentId)) {
            Session.SessionId item = findSessionId(groupId, queueId);
            agentId = item == null ? null : item.agentId;
        }
        return agentId == null ? "" : agentId;
    }

    /**
     * 设置人工客服Id，人工客服中使用
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
        persistAll();
    }

    /**
     * 设置用户Id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取当前的ticket
     *
     * @return ticket
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * 获取ticket，为空时从已保存的会话中读取
     */
    public String resolveTicket() {
        // Falls back to the saved ticket without storing it in the field, so getTicket can still
        // return null or empty after this returns a saved value; with nothing saved the result is
        // null.
        if (TextUtils.isEmpty(ticket)) {
            Session.SessionId item = findSessionId(groupId, queueId);
            return item == null ? null : item.ticket;
        } else {
            return ticket;
        }
    }

    /**
     * 设置当前ticket
     *
     * @param ticket ticket
     */
    public void setTicket(String ticket) {
        // A null ticket leaves the saved one in place, and resolveTicket will then return it.
        this.ticket = ticket;
        persistAll();
    }

    /**
     * 设置当前会话的sessionType
     *
     * @param sessionType 当前会话的sessionType
     */
    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * 获取当前备注信息
     *
     * @return remark 当前备注信息
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置当前会话的备注信息
     *
     * @param remark 当前备注信息
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public static String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String avatar) {
        userAvatar = avatar;
    }



}
