/*
 * Keeps one socket connection per customer-service chat, keyed by groupId plus queueId, and turns
 * incoming agent messages into notifications. openChat refreshes the service-hours config, creates
 * or reuses a Warpper with its WebSocketStation, processors and ChatRepository, rebinds it to the
 * current screen, and connects. tryLaunch and launchedKeys stop a chat from being launched twice
 * until a bound screen reports that it is hidden. A local broadcast on logout or app quit tears
 * down all wrappers and shared caches. NotifyProcessor, added last to each station, posts a
 * notification and badge for text or image messages outside robot mode.
 */
package com.xiaomi.cs.core.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.cs.core.chat.data.source.ChatDataSource;
import com.xiaomi.cs.core.chat.data.source.ChatRepository;
import com.xiaomi.cs.core.chat.data.source.HistoryRepository;
import com.xiaomi.cs.core.chat.processor.AccessHumanProcessor;
import com.xiaomi.cs.core.chat.processor.AddRecordProcessor;
import com.xiaomi.cs.core.chat.processor.HeartProcessor;
import com.xiaomi.cs.core.chat.processor.JoinProcessor;
import com.xiaomi.cs.core.chat.processor.NetworkProcessor;
import com.xiaomi.cs.core.chat.processor.OpenProcessor;
import com.xiaomi.cs.core.chat.processor.QuitProcessor;
import com.xiaomi.cs.core.chat.processor.RetryProcessor;
import com.xiaomi.cs.core.chat.processor.SendProcessor;
import com.xiaomi.cs.core.chat.ui.ChatStatusHandler;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.ServiceTimeResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.cs.model.ChatListHelper;
import com.xiaomi.cs.view.push.Messenger;
import com.xiaomi.plugin.Callback;
import com.xiaomi.plugin.Parser;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 客服消息管理类，维护包括客服聊天框的弹窗和消息数的更新
 */
public class ChatManager{

    /**
     * Bound to the main looper so NotifyProcessor's UI work runs on the main thread, whatever
     * thread delivers messages.
     */
    private Handler mainHandler;

    private static volatile ChatManager instance;
    /**
     * Live conversations keyed by the plain string groupId + queueId; every lookup in this class
     * builds the key the same way.
     */
    private Map<String, Warpper> wrappers;
    /**
     * Keys accepted by tryLaunch; cleared all at once in Warpper.onHidden, never per key.
     */
    private Set<String> launchedKeys;
    /**
     * Service hours from the last successful config response; -1 until one arrives.
     */
    private int serviceStart = -1;
    private int serviceEnd = -1;
    /**
     * False while a config request is in flight, so refreshServiceTime starts at most one at a
     * time.
     */
    private boolean canRefresh = true;

    /**
     * Server time of the last config response that carried service hours, starting at 0.
     */
    private long lastRefreshTime;

    private ChatManager(){
        mainHandler = new Handler(Looper.getMainLooper());
        wrappers = new HashMap<>();
        launchedKeys = new HashSet<>();

        // On logout or app quit, each wrapper submits a null score, resets its data source and
        // drops its processors. The map is then cleared, and notifications, chat history and the
        // chat list helper are released.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.xiaomi.youpin.action.on_logout".equals(intent.getAction()) ||
                        "app_quit_broadcast".equals(intent.getAction())) {
                    for (String key : wrappers.keySet()) {
                        Warpper wrapper = wrappers.get(key);
                        wrapper.dataSource.submitScore(null);
                        wrapper.dataSource.reset();
                        wrapper.station.clearProcessors();
                    }
                    wrappers.clear();
                    Messenger.cancelAll(context);

                    HistoryRepository.getInstance().clearInstance();
                    ChatListHelper.release();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.youpin.action.on_logout");
        intentFilter.addAction("app_quit_broadcast");
        LocalBroadcastManager.getInstance(XmPluginHostApi.instance().application()).registerReceiver(
                receiver, intentFilter);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ChatManager getInstance(){
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only forces creation, which registers the logout/quit receiver before any chat is opened.
     */
    public static void init() {
        getInstance();
    }

    /**
     * 通知groupId+queueId对应wrapper绑定的界面重置
     */
    private void refreshWrapper(String groupId, String queueId) {
        String key = groupId + queueId;
        Warpper wrapper = wrappers.get(key);
        if(wrapper != null){
            wrapper.refresh();
        }
    }

    /**
     * 外部启动聊天前，判断是否可以启动聊天
     *
     * @param info 需要启动的聊天信息
     * @return 是否能够启动 true-能启动，false-不能启动
     */
    public boolean tryLaunch(CustomerService info) {
        // A null info is let through without being recorded.
        if(info == null){
            return true;
        }
        String groupId = info.getGroupId();
        String queueId = info.getQueueId();
        // Refused when the chat is already the one shown, or when it was launched before and no
        // bound screen has been hidden since; two taps on the same entry give true, then false.
        if (Messenger.getInstance().isCurrentChat(groupId, queueId)){
            LogUtils.d("ChatManager", "isTargetActivityTop");
            return false;
        }else if (launchedKeys.contains(groupId + queueId)){
            LogUtils.d("ChatManager", "launchedChat");
            return false;
        }
        launchedKeys.add(groupId + queueId);
        LogUtils.d("ChatManager", "launch Add");
        // An accepted launch resets the screen still bound to an existing wrapper for this pair,
        // if that screen is still alive.
        refreshWrapper(groupId, queueId);
        return true;
    }

    /**
     * 唤起指定groupId和queueId对应的连接，并绑定客服界面
     *
     * @param groupId      聊天会话groupId
     * @param queueId      聊天会话queueId
     * @param statusHandler 客服聊天界面
     */
    public void openChat(String groupId, String queueId, ChatStatusHandler statusHandler){
        // The wrapper must exist before the lookup below, since the connect call dereferences it
        // without a null check.
        refreshServiceTime();
        createOrUpdateWrapper(groupId, queueId, statusHandler);
        Warpper wrapper = wrappers.get(groupId + queueId);
        wrapper.station.connect(groupId, queueId);
    }

    /**
     * A new pair gets a fresh station, repository and processor chain. An existing pair keeps its
     * station and repository and only moves the screen binding and skill-match callbacks to the
     * new handler, which must be non-null.
     */
    private void createOrUpdateWrapper(String groupId, String queueId,
                                       ChatStatusHandler statusHandler) {
        Warpper wrapper = wrappers.get(groupId + queueId);
        if(wrapper == null){
            wrapper = new Warpper();
            WebSocketStation station = WebSocketStation.create();
            ChatRepository chatRepository = ChatRepository.create();
            wrapper.bind(statusHandler);
            // The two processors that take the screen's skill-match callback are kept on the
            // wrapper so the else branch can swap that callback later.
            wrapper.accessProcessor = new AccessHumanProcessor(statusHandler.getSkillMatchCallback());
            wrapper.sendProcessor = new SendProcessor(statusHandler.getSkillMatchCallback());
            // Processors are handed to the station in this order, with the repository and
            // NotifyProcessor last.
            station.addProcessor(new NetworkProcessor());
            station.addProcessor(new HeartProcessor());
            station.addProcessor(new RetryProcessor());
            station.addProcessor(wrapper.sendProcessor);
            station.addProcessor(new OpenProcessor());
            station.addProcessor(new JoinProcessor());
            station.addProcessor(wrapper.accessProcessor);
            station.addProcessor(new QuitProcessor());
            station.addProcessor(new AddRecordProcessor());
            station.addProcessor(chatRepository);
            chatRepository.registerStatusHandler(statusHandler);
            chatRepository.setNotifyListener(HistoryRepository.getInstance());
            station.addProcessor(new NotifyProcessor());
            wrapper.station = station;
            wrapper.dataSource = chatRepository;
            wrappers.put(groupId + queueId, wrapper);
        }else {
            wrapper.bind(statusHandler);
            wrapper.dataSource.registerStatusHandler(statusHandler);
            wrapper.accessProcessor.setCallback(statusHandler.getSkillMatchCallback());
            wrapper.sendProcessor.setSkillMatchCallback(statusHandler.getSkillMatchCallback());
        }
    }

    /**
     * 获取客服服务开始时间
     * @return 客服服务开始时间
     */
    public int getServiceStart(){
        return serviceStart;
    }

    /**
     * 获取客服服务结束时间
     * @return 客服服务结束时间
     */
    public int getServiceEnd(){
        return serviceEnd;
    }


    private void refreshServiceTime() {
        // Skipped while a request is pending, or when less than 1800000 ms (30 minutes) of server
        // time has passed since the last response carrying service hours.
        if(!canRefresh || XmPluginHostApi.instance().getServerTime() - lastRefreshTime < 1800000L){
            return;
        }
        canRefresh = false;
        XmPluginHostApi.instance().sendBrideDorRequest(
                "https://shopapi.io.mi.com/app/shopv3/config?k=1539919110207-1539919579623",
                new JsonObject(),
                new Callback<ServiceTimeResponse>() {
                    @Override
                    public void onCache(ServiceTimeResponse serviceTimeResponse) {

                    }

                    @Override
                    public void onSuccess(ServiceTimeResponse serviceTimeResponse, boolean clickSend) {
                        // canRefresh is restored on success and failure alike. A response without
                        // service hours leaves lastRefreshTime unchanged, so the next openChat
                        // asks again.
                        canRefresh = true;
                        if(serviceTimeResponse != null && serviceTimeResponse.getServiceTime() != null){
                            ServiceTimeResponse.ServiceTime serviceTime = serviceTimeResponse.getServiceTime();
                            serviceEnd = serviceTime.getEnd();
                            serviceStart = serviceTime.getStart();
                            lastRefreshTime = XmPluginHostApi.instance().getServerTime();
                            LogUtils.d("ChatManager", "refreshServiceTime = " + serviceTimeResponse);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        canRefresh = true;
                    }
                },
                new Parser<ServiceTimeResponse>() {
                    @Override
                    public ServiceTimeResponse parse(JsonElement json) {
                        return GsonUtils.fromJsonElement(json, ServiceTimeResponse.class);
                    }
                },
                false
        );
    }

    /**
     * Per-chat bundle: the station, its data source, and a weak link to the current screen so the
     * manager does not keep a closed screen alive.
     */
    private class Warpper implements ChatStatusHandler.HiddenListener{
        private WebSocketStation station;
        private ChatDataSource dataSource;
        private WeakReference<ChatStatusHandler> handlerRef;
        private AccessHumanProcessor accessProcessor;
        private SendProcessor sendProcessor;

        void bind(ChatStatusHandler handler) {
            handlerRef = new WeakReference<>(handler);
            handler.setHiddenListener(this);
        }

        boolean isBoundTo(ChatStatusHandler handler) {
            if (this.handlerRef != null) {
                ChatStatusHandler boundHandler = this.handlerRef.get();
                return boundHandler != null && boundHandler == handler;
            }
            return false;
        }

        void refresh() {
            if (this.handlerRef != null) {
                ChatStatusHandler boundHandler = this.handlerRef.get();
                if (boundHandler != null) {
                    boundHandler.onReset();
                }
            }
        }

        @Override
        public void onHidden(ChatStatusHandler handler) {
            for (String key : wrappers.keySet()){
                Warpper warpper = wrappers.get(key);
                if(warpper.isBoundTo(handler)){
                    launchedKeys.clear();
                }
            }
        }
    }

    /**
     * Holds the station and its ChatInfo between attach and stop; handleMessage reads chatInfo
     * directly, so attach must have run first.
     */
    private class NotifyProcessor extends WebSocketStation.Processor{

        @Override
        public void attach(WebSocketStation station) {
            this.station = station;
            this.chatInfo = station.getChatInfo();
        }

        private WebSocketStation station;
        private ChatInfo chatInfo;

        @Override
        public void stop() {
            this.station = null;
            this.chatInfo = null;
        }

        @Override
        public boolean handleMessage(String json) {
            // Returns false for every message while the action is ROBOT.
            if (chatInfo.getAction() == ChatAction.ROBOT) {
                return false;
            }
            BaseResponse response = TypeUtils.parseResponse(json);
            final String message;
            if (response instanceof SendResponse) {
                // Text messages show their body content and images a fixed placeholder; any other
                // response type returns false.
                message = ((SendResponse) response).getBody().getContent();
            } else if (response instanceof ImageResponse) {
                message = "[图片]";
            } else {
                return false;
            }
            // UI work runs on the main thread. The ChatInfo fields are read when the Runnable
            // runs, not when the message arrived, from the ChatInfo held now: stop() may clear the
            // field before then.
            final ChatInfo chatInfo = this.chatInfo;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The notification key joins agent name and id, so name A with id 7 gives A7.
                    // The ticket comes from resolveTicket, so a saved ticket is used when the
                    // field is empty.
                    Messenger.getInstance().showInternal(hasAnyAgentChat(),
                            isStationChatActive(), chatInfo.getAgentName() + chatInfo.getAgentId(),
                            chatInfo.resolveTicket(), message, chatInfo.getGroupId(), chatInfo.getQueueId());
                    // A badge of 1 is set for the group only when this station's own chat is not
                    // available.
                    if (!isStationChatActive()) {
                        XmPluginHostApi.instance().setBadge("MCBT_SERVICE_ONLINE", chatInfo.getGroupId(), 1);
                    }
                }
            });
            return true;
        }

        /**
         * True when any wrapper's data source reports itself available, not just this station's.
         */
        private boolean hasAnyAgentChat() {
            for (String key : wrappers.keySet()){
                Warpper warpper = wrappers.get(key);
                if(warpper.dataSource.isAvailable()){
                    return true;
                }
            }
            return false;
        }

        /**
         * Finds the wrapper that owns this station by identity and returns its availability; false
         * when no wrapper owns it.
         */
        private boolean isStationChatActive() {
            for (String key : wrappers.keySet()){
                Warpper warpper = wrappers.get(key);
                if(warpper.station == station){
                    return warpper.dataSource.isAvailable();
                }
            }
            return false;
        }
    }
}
