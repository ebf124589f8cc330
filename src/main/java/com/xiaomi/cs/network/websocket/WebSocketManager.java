/*
 * Keeps one customer-service chat per groupId+queueId pair, each held in a WebSocketBundle, and
 * carries its requests over an OkHttp WebSocket. setCustomerService makes the current conversation
 * and its bundle. link registers a response handler and calls openSession. That queues an open
 * request, and sendRequest, finding no socket, connects with the stored endpoint or fetches one
 * first. When the socket opens the open request is sent on it, and each incoming message is
 * parsed, stored and posted to the main thread for the key's handler, the chat controller and,
 * with no controller attached, a notification. A network restore reopens every known conversation;
 * a logout or quit broadcast ends them and clears the maps.
 */
package com.xiaomi.cs.network.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.JoinResponse;
import com.xiaomi.cs.gson.pojo.OpenRequest;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.pojo.WSResponse;
import com.xiaomi.cs.gson.pojo.over.OverRequest;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.pojo.send.content.Queue;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.cs.model.MsgStorageManager;
import com.xiaomi.cs.network.gohttp.GoCallback;
import com.xiaomi.cs.network.gohttp.GoFailure;
import com.xiaomi.cs.network.http.API;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.cs.view.push.Messenger;
import com.xiaomi.plugin.AccountInfo;
import com.xiaomi.plugin.Callback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

import org.daldavex.easychat.ui.IChatHandler;

public class WebSocketManager {
    /**
     * The current conversation, set by setCustomerService and read by getGroupId, getQueueId and
     * addChatItem; both are set to null on logout.
     */
    private String groupId, queueId;
    /**
     * Keys are groupId and queueId joined with no separator, so group "0" with queue "0" gives
     * "00".
     */
    private HashMap<String, WebSocketBundle> bundles = new HashMap<>();
    /**
     * Uses the same keys as bundles; notifyResponse calls only the handler stored under the
     * response's key.
     */
    private HashMap<String, OnSocketResponse> responseCallbacks = new HashMap<>();
    /**
     * Bundles in the order setCustomerService created them; trimBundles drops from the front and
     * the logout receiver walks it.
     */
    private ArrayList<WebSocketBundle> bundleList = new ArrayList<>(4);
    private Handler mainHandler;
    private String accountId;
    private String userAgent;
    private String avatarAddress;
    /**
     * The handler built by the most recent getMiChannels call; it is set back to null once a
     * SkillsResponse arrives.
     */
    private OnSocketResponse pendingResponse;
    /**
     * Skills groups from the last non-empty SkillsResponse; while this is null, every
     * getMiChannels call opens a session again.
     */
    private List<SkillsResponse.Body.Groups> miChannelGroups;
    /**
     * Held weakly, so the manager does not keep a chat screen alive; a collected controller is
     * simply skipped.
     */
    private WeakReference<ChatUIController> chatController;

    /**
     * The instance is made on first use by the Holder class, whose class initialisation the JVM
     * runs once even under concurrent calls.
     */
    public static WebSocketManager getInstance() {
        return Holder.instance;
    }

    /**
     * Registers a network listener and a logout/quit receiver; both stay registered as long as the
     * singleton they call into.
     */
    private WebSocketManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 网络恢复时重连所有会话
        NetworkManager.getInstance().addNetworkListener(new NetworkManager.NetworkListener() {

            @Override
            public void onNetworkStateChanged(int connectType, boolean isNetworkConnected) {

                // Each reconnection reopens every known conversation, while the forwarded listener
                // below sees every change, connected or not.
                if (isNetworkConnected) {
                    reconnectAll();
                }

                // Only forwarded while the object passed to setNetworkListener is still reachable.
                if (networkListener != null && networkListener.get() != null) {
                    networkListener.get().onNetworkStateChanged(connectType, isNetworkConnected);
                }
            }
        });

        BroadcastReceiver loginOutMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Live sessions are told to quit first, and their over requests go out on their
                // own threads, each holding its bundle. The maps are cleared only after the loop,
                // since the loop iterates bundleList.
                if (bundles != null && ("com.xiaomi.youpin.action.on_logout".equals(intent.getAction())||"app_quit_broadcast".equals(intent.getAction()))) {
                    for (WebSocketBundle bundle : bundleList) {
                        if (bundle.getState() == 2001
                                || bundle.getState() == 2000) {
                            quit(bundle.getGroupId(), bundle.getQueueId(), true);
                        }
                        bundle.clearMessages();
                        bundle.refreshController();
                    }
                    bundles.clear();
                    responseCallbacks.clear();
                    bundleList.clear();
                    // After the maps are cleared the controller is told to refresh once and then
                    // dropped.
                    if (chatController != null) {
                        ChatUIController controller = chatController.get();
                        if (controller != null) {
                            controller.onRefresh();
                        }
                        chatController = null;
                    }

                    groupId = null;
                    queueId = null;
                }

            }
        };

        IntentFilter loginOutFilter = new IntentFilter();
        loginOutFilter.addAction("com.xiaomi.youpin.action.on_logout");
        loginOutFilter.addAction("app_quit_broadcast");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // the receiver.
        LocalBroadcastManager.getInstance(XmPluginHostApi.instance().application()).registerReceiver(loginOutMsgReceiver, loginOutFilter);
        Messenger.init();

    }

    private WeakReference<NetworkManager.NetworkListener> networkListener;

    public void setNetworkListener(NetworkManager.NetworkListener networkListener) {
        this.networkListener = new WeakReference<>(networkListener);
    }

    /**
     * Each bundle goes through openSession with fromOpening true, which sends nothing for a bundle
     * that already has a socket; only disconnected conversations get a new connection.
     */
    private void reconnectAll() {
        LogUtils.i("WebSocketManager", "reconnectWebSocket:" + bundles.size());

        for (Map.Entry<String, WebSocketBundle> entry : bundles.entrySet()) {
            WebSocketBundle bundle = entry.getValue();
            if (bundle != null) {
                LogUtils.w("WebSocketManager", "reconnectWebSocket " +
                        bundle.getQueueId());
                openSession(bundle.getGroupId(), bundle.getQueueId(), true);
            }
        }
    }

    /**
     * A bundle is created only on the first call for a key; later calls just replace its queue
     * name and bean. For example groupId "12" with an empty queueId becomes queueId "0" under key
     * "120".
     */
    public void setCustomerService(CustomerServiceBean customerService) {
        if (customerService != null) {
            groupId = customerService.getGroupId();
            queueId = customerService.getQueueId();

            // Writing "0" back into the bean as well keeps the key built from the bean in
            // bundles.put equal to groupId + queueId.
            if (queueId == null || TextUtils.isEmpty(queueId)) {
                queueId = "0";
                customerService.setQueueId("0");
            }

            CustomerServiceBean.Brand brand = customerService.getBrand();
            // With no brand a fixed default name is used; with a brand, group "0" takes the
            // brand's name and any other group gets an empty name.
            String queueName = brand == null ? "示例自营" : ("0".equals(customerService.getGroupId()) ? brand.getName() : "");

            WebSocketBundle bundle = bundles.get(groupId + queueId);
            if (bundle == null) {
                bundle = new WebSocketBundle();
                LogUtils.d("WebSocketManager", groupId + " " + queueId);

                bundle.setGroupId(groupId);
                bundle.setQueueId(queueId);
                bundles.put(customerService.getGroupId() + customerService.getQueueId(), bundle);

                // The new bundle is added before trimming, so the fourth conversation created
                // pushes out the first one.
                bundleList.add(bundle);
                trimBundles();

                // Stored history is loaded only for a newly created bundle, on a background
                // thread.
                loadChatFromDb(customerService);
            }
            bundle.setQueueName(queueName);
            bundle.setServiceBean(customerService);
        }
    }

    /**
     * Removes one bundle from the front once bundleList holds more than three. A bundle in state
     * 2001 or 2000 gets an over request and stays in bundles and responseCallbacks until a quit
     * response reaches onMessage. Any other bundle loses its map entries at once.
     */
    private void trimBundles() {
        if (bundleList.size() > 3) {
            WebSocketBundle oldest = bundleList.remove(0);
            if (oldest != null) {
                if (oldest.getState() == 2001
                        || oldest.getState() == 2000) {
                    quit(oldest.getGroupId(), oldest.getQueueId(), true);
                    LogUtils.d("WebSocketManager", "quit");
                } else {
                    String key = oldest.getGroupId() + oldest.getQueueId();
                    bundles.remove(key);
                    responseCallbacks.remove(key);
                    LogUtils.d("WebSocketManager", "no connect:" + oldest.getState());

                }
                LogUtils.e("WebSocketManager", "remove first connect!");
            }
        }
    }

    /**
     * Returns an empty string rather than null before any conversation is set or after logout.
     */
    public String getGroupId() {
        return groupId != null ? groupId : "";
    }

    public String getQueueId() {
        return queueId != null ? queueId : "";
    }

    /**
     * The key is the plain concatenation of the two ids; null is returned when no bundle has been
     * created for it.
     */
    public WebSocketBundle getBundle(@NonNull String groupId, @NonNull String queueId) {
        String key = groupId + queueId;
        return bundles.get(key);
    }

    public void getMiChannels(MiChannelCallback callback) {
        LogUtils.d("WebSocketManager", "getMiChannels");
        // A cached list is handed back at once, with no network traffic.
        if (miChannelGroups != null && callback != null) {
            LogUtils.d("WebSocketManager", "getMiChannels onSuccess:" + miChannelGroups.toString());
            callback.onGroupsReceived(miChannelGroups);
        } else {
            // Reached when nothing is cached or callback is null. A short-lived session on group
            // "0", queue "0" is opened under key "00". A chat already linked under that key keeps
            // getting its other responses and gets its handler back with the skills. It gets an
            // answer only if such a bundle exists, since openSession returns when none does.
            final WebSocketBundle chat = getBundle("0", "0");
            // A chat is treated as linked only when the handler stored under "00" is that bundle's
            // own response handler; otherwise chatHandler stays null and the temporary session is
            // quit afterwards.
            final OnSocketResponse chatHandler = chat != null && responseCallbacks.get("00") == chat.getResponseHandler()
                    ? chat.getResponseHandler() : null;
            // Each uncached call replaces pendingResponse, so only the newest handler stays
            // reachable through this field.
            pendingResponse = new OnSocketResponse() {
                @Override
                public void onResponse(WebSocketBundle bundle, BaseResponse response) {
                    if (!(response instanceof SkillsResponse) && chatHandler != null) {
                        chatHandler.onResponse(bundle, response);
                    }
                    if (response != null && response instanceof SkillsResponse) {
                        SkillsResponse skillsResponse = (SkillsResponse) response;
                        List<SkillsResponse.Body.Groups> groups = skillsResponse
                                .getBody()
                                .getGroups();
                        if (groups != null && groups.size() > 0) {
                            // The groups are copied into a new list, so later changes to the
                            // response's list do not reach the cache.
                            miChannelGroups = new ArrayList<>();
                            miChannelGroups.addAll(groups);
                            if (callback != null) {
                                LogUtils.d("WebSocketManager", "getMiChannelGroups onSuccess:" + miChannelGroups.toString());
                                callback.onGroupsReceived(miChannelGroups);
                            }
                        }

                        // The temporary session is quit after any SkillsResponse, even an empty
                        // one; a linked chat is not quit. The cache is filled only when groups is
                        // non-empty, so the next call opens a session again.
                        if (chatHandler != null) {
                            // link replaced the chat's handler under "00" with pendingResponse;
                            // this puts the chat's handler back.
                            putResponse("00", chatHandler);
                        } else {
                            quitChat("0", "0");
                        }
                        pendingResponse = null;
                    }

                }
            };

            // Stores pendingResponse under "00", replacing whatever handler was there, and opens
            // the session.
            link("0", "0", pendingResponse);
        }
    }

    /**
     * Restores the bundle's own handler for the key and reopens the session; nothing happens when
     * setCustomerService has not made a bundle for the pair.
     */
    public void linkBundle(@NonNull String groupId, @NonNull String queueId) {
        WebSocketBundle bundle = getBundle(groupId, queueId);
        if (bundle == null) {
            LogUtils.e("WebSocketManager", "link bundle is null");
            return;
        }
        link(groupId, queueId, bundle.getResponseHandler());
    }

    /**
     * The account info request is asynchronous, so avatarAddress may be updated only after the
     * open request is sent. accountId and userAgent are read synchronously before openSession,
     * because the open request is built from them.
     */
    private void link(@NonNull String groupId, @NonNull String queueId, OnSocketResponse handler) {
        LogUtils.d("WebSocketManager", "link:" + groupId);
        XmPluginHostApi.instance().getAccountInfo(new Callback<AccountInfo>() {

            @Override
            public void onCache(AccountInfo accountInfo) {
                if (accountInfo != null && accountInfo.mAvatarAddress != null) {
                    LogUtils.d("WebSocketManager", "link onCache:" + accountInfo.toJson());
                    avatarAddress = accountInfo.mAvatarAddress;
                }
            }

            @Override
            public void onSuccess(AccountInfo accountInfo, boolean isChanged) {
                if (accountInfo != null && accountInfo.mAvatarAddress != null) {
                    LogUtils.d("WebSocketManager", "link onSuccess:" + accountInfo.toJson());
                    avatarAddress = accountInfo.mAvatarAddress;
                }

            }

            @Override
            public void onFailure(int errorCode, String failureString) {
                LogUtils.e("WebSocketManager", "link onFailure:" + failureString);
            }
        });
        accountId = XmPluginHostApi.instance().getAccountId();
        // Falls back to an empty string when the shared value is absent, so the device info
        // carries an empty ua.
        userAgent = (String) XmPluginHostApi.instance().getSharedValue("UserAgentShort", "");
        putResponse(groupId + queueId, handler);
        openSession(groupId, queueId, true);
    }

    /**
     * Only the queue id is filled in here; sendRequest adds fromUserId and sessionId once a socket
     * is available.
     */
    public void sendQueue(@NonNull String groupId, @NonNull String queueId) {
        SendRequest request = new SendRequest();
        Queue queue = new Queue();
        queue.setQueueId(queueId);

        request.setContent(queue);
        sendAsync(groupId, queueId, request);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public String getAgentAvatar(@NonNull String groupId, @NonNull String queueId) {
        String key = groupId + queueId;
        WebSocketBundle bundle = bundles.get(key);
        return bundle != null ? bundle.getAgentAvatar() : null;
    }

    /**
     * Null when there is no bundle for the pair or the server has not yet returned a session id
     * for it.
     */
    public String getSessionId(String groupId, String queueId) {
        String key = groupId + queueId;
        WebSocketBundle bundle = bundles.get(key);
        return (bundle == null || bundle.getSessionId() == null) ? null : bundle.getSessionId();
    }

    /**
     * Builds an open request carrying the bundle's current session id, which is null before the
     * first OpenResponse. With fromOpening true the request goes to a worker thread only when the
     * bundle has no socket; sendRequest then connects. Once connected, onOpen calls back with
     * fromOpening false, and the same request is written directly on that callback's thread.
     */
    private void openSession(String groupId, String queueId, boolean fromOpening) {
        if (groupId == null) {
            return;
        }
        LogUtils.d("WebSocketManager", "open:" + groupId + " " + queueId);
        WebSocketBundle bundle = getBundle(groupId, queueId);
        if (bundle == null) {
            LogUtils.e("WebSocketManager", "open bundle is null");
            return;
        }
        String sessionId = bundle.getSessionId();
        OpenRequest request = new OpenRequest();
        BaseRequest.Header header = new BaseRequest.Header();
        header.setRequestURI("/stateful/open");
        header.setPrefix(new BaseRequest.Header.Prefix());
        request.setHeader(header);

        OpenRequest.Body body = new OpenRequest.Body();
        // The mi flag is true only for group "0".
        body.setMi("0".equals(groupId));
        body.setFromUserId(accountId);
        body.setGroupId(groupId);
        body.setSessionId(sessionId);
        // The user agent is inserted into the JSON text as it stands, without escaping.
        String deviceInfo = "{\"agent\":\"browser\",\"ua\":\"" + userAgent + "\"}";
        body.setDeviceInfo(deviceInfo);

        request.setBody(body);
        if (fromOpening) {
            if (bundle.getSocket() == null) {
                sendAsync(groupId, queueId, request);
            }
        } else {
            sendRequest(bundle, groupId, queueId, request);
        }
    }

    public void quitChat(String groupId, String queueId) {
        quit(groupId, queueId, true);
    }

    /**
     * Sends an over request with reason 2 only when the bundle has a session id; otherwise nothing
     * is sent. A bundle with no socket is not reconnected for an over request.
     */
    public void quit(String groupId, String queueId, boolean async) {
        LogUtils.d("WebSocketManager", "quit:" + groupId);
        String sessionId = null;
        WebSocketBundle bundle = bundles.get(groupId + queueId);
        if (bundle != null && bundle.getSessionId() != null) {
            bundle.setUser(null);
            sessionId = bundle.getSessionId();
        }
        if (sessionId != null) {
            OverRequest request = new OverRequest();
            OverRequest.Body body = new OverRequest.Body();
            body.setFromUserId(getAccountId());
            body.setReason(2);
            body.setSessionId(sessionId);
            request.setBody(body);

            if (async) {
                sendAsync(groupId, queueId, request);
            } else {
                sendRequest(bundle, groupId, queueId, request);
            }
        }
    }


    /**
     * A null key is ignored; a null handler is stored, and notifyResponse then calls nothing for
     * that key.
     */
    private void putResponse(String key, OnSocketResponse handler) {
        if (key != null) {
            responseCallbacks.put(key, handler);
        }
    }

    /**
     * Passing null drops the controller, so notifyResponse stops calling onResponseProcessed.
     */
    public void setChatController(ChatUIController chatController) {
        if (chatController != null) {
            this.chatController = new WeakReference<>(chatController);
        } else {
            this.chatController = null;
        }
    }

    /**
     * With a socket, a SendRequest gets the account and session ids, and the request is serialised
     * and written. Each request sendMessage accepts is passed to MsgStorageManager.saveSendMsg. If
     * writing throws, the socket is dropped and openSession(false) re-enters this method with no
     * socket, which starts a new connection; the failed request is not sent again.
     */
    private void sendRequest(WebSocketBundle bundle, String groupId, String queueId, BaseRequest request) {
        if (bundle != null) {
            WebSocket socket = bundle.getSocket();
            String endpoint = bundle.getEndpoint();

            if (socket != null) {
                if (request instanceof SendRequest) {
                    SendRequest.Body body = ((SendRequest) request).getBody();
                    body.setFromUserId(getAccountId());
                    body.setSessionId(getSessionId(groupId, queueId));
                }
                String json = GsonUtils.toJson(request);
                LogUtils.d("WebSocketManager", "send:" + json);
                // WebSocket.TEXT sends the JSON as a text frame.
                RequestBody body = RequestBody.create(WebSocket.TEXT, json);
                try {
                    socket.sendMessage(body);
                    MsgStorageManager.saveSendMsg(bundle, groupId, queueId, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.setSocket(null);
                    openSession(groupId, queueId, false);
                }

            } else if (!(request instanceof OverRequest) && bundles.get(groupId + queueId) == bundle) {
                // A bundle removed since the send was queued is not connected again.
                if (!TextUtils.isEmpty(endpoint)) {
                    // A stored endpoint is reused; without one, resetConnect first asks the server
                    // for a new endpoint.
                    connect(groupId, queueId, endpoint);
                } else {
                    resetConnect(groupId, queueId);
                }
            }
        }
    }

    /**
     * The bundle is looked up when the request starts, not when the answer arrives. A reply with
     * no data goes down the failure path, where the text is parsed as a response and delivered to
     * the key's handler.
     */
    private void resetConnect(final String groupId, final String queueId) {
        LogUtils.d("WebSocketManager", "resetConnect:" + groupId);
        final String key = groupId + queueId;
        final WebSocketBundle bundle = bundles.get(key);
        API.prepareConnect(new GoCallback<WSResponse>() {
            @Override
            public void onSuccess(String body, WSResponse response) {
                LogUtils.i("WebSocketManager", "getWebSocketUrl onResponse:" + body);
                if (response.getData() == null) {
                    LogUtils.e("WebSocketManager", "data is null! getWebSocketUrl:" + body);
                    onFailure(body, null);
                } else {
                    String endpoint = response.getData().getEndpoint();
                    bundle.setEndpoint(endpoint);
                    // An empty endpoint is stored but leads to no connection, so the conversation
                    // stays disconnected until the next send or network restore.
                    if (!TextUtils.isEmpty(endpoint)) {
                        connect(groupId, queueId, endpoint);
                    }
                }
            }

            @Override
            public void onFailure(String url, GoFailure failure) {
                LogUtils.i("WebSocketManager", "getWebSocketUrl onFailure:" + url);
                onEndpointResponse(groupId, queueId, url);
            }
        });

    }

    /**
     * The given text is parsed with the same parser as socket messages; a null parse result is
     * still passed on to notifyResponse.
     */
    private void onEndpointResponse(String groupId, String queueId, String endpoint) {
        String key = groupId + queueId;
        WebSocketBundle bundle = bundles.get(key);
        BaseResponse response = TypeUtils.parseResponse(endpoint);
        notifyResponse(groupId, queueId, bundle, response);
    }

    /**
     * The work runs on the main thread, in this order: the key's handler, then the controller's
     * onResponseProcessed, then a possible notification.
     */
    private void notifyResponse(final String groupId, final String queueId, final WebSocketBundle bundle, final BaseResponse response) {
        LogUtils.d("WebSocketManager", "notify " + groupId + " " + queueId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String key = groupId + queueId;
                OnSocketResponse callback = responseCallbacks.get(key);
                if (callback != null) {
                    callback.onResponse(bundle, response);
                }

                if (chatController != null) {
                    ChatUIController controller = chatController.get();
                    if (controller != null) {
                        controller.onResponseProcessed();
                    }
                }
                // A notification is shown only for a bundle with no controller attached, and only
                // for text and image messages. Other responses end here.
                if (bundle != null && !bundle.hasController()) {
                    String content;
                    if (response instanceof SendResponse) {
                        content = ((SendResponse) response).getBody().getContent();
                    } else if (response instanceof ImageResponse) {
                        content = "[图片]";
                    } else {
                        return;
                    }
                    // The notification title joins the queue name and the bundle's content name.
                    String queueName = bundle.getQueueName() + bundle.getContentName();
                    String agentAvatar = bundle.getAgentAvatar();
                    Messenger.getInstance().show(false, queueName, agentAvatar, content, groupId, queueId);
                }
            }
        });
    }


    /**
     * Runs on whichever thread called it; the connection itself is made asynchronously by enqueue.
     */
    private void connect(String groupId, String queueId, String endpoint) {
        LogUtils.d("WebSocketManager", "connect:" + groupId);
        // A conversation removed by quit or logout in the meantime is not connected.
        if (bundles.get(groupId + queueId) == null) {
            return;
        }
        Request request = new Request.Builder().url(endpoint).build();
        // A new client is built for each connection. The 6-hour read and write timeouts keep an
        // idle socket from being cut by the read timeout; a connect gives up after 10 seconds.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.HOURS)
                .writeTimeout(6, TimeUnit.HOURS)
                .build();
        // Listener callbacks arrive on OkHttp's threads, not the main thread.
        WebSocketCall call = WebSocketCall.create(client, request);
        call.enqueue(new InnerWebSocketListener(groupId, queueId));

    }

    /**
     * One listener per connection attempt, bound to the bundle found when it is built. socket
     * records the socket this listener installed, so onClose clears only its own.
     */
    private class InnerWebSocketListener implements WebSocketListener {

        private String groupId, queueId;
        private WebSocketBundle bundle;
        private WebSocket socket;

        InnerWebSocketListener(String groupId, String queueId) {
            this.groupId = groupId;
            this.queueId = queueId;
            String key = groupId + queueId;
            bundle = bundles.get(key);
            if (bundle != null) {
                bundle.setGroupId(groupId);
                bundle.setQueueId(queueId);
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogUtils.i("WebSocketManager", "onOpen");
            // Locking on the bundle makes two connections that open at once for one conversation
            // agree: the first installs its socket, the second closes its own.
            synchronized (bundle) {
                // Another connect of this conversation opened first: this socket is closed unused.
                if (bundle.getSocket() != null) {
                    try {
                        webSocket.close(1000, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                socket = webSocket;
                bundle.setSocket(webSocket);
            }
            // Sends the open request on this socket, synchronously on the listener thread.
            openSession(groupId, queueId, false);
        }

        @Override
        public void onMessage(ResponseBody message) throws IOException {
            String json = message.string();
            LogUtils.i("WebSocketManager", "onMessage:" + json);
            // Unparseable messages are logged and dropped before storage or dispatch.
            BaseResponse response = TypeUtils.parseResponse(json);
            if (response == null) {
                LogUtils.e("chatlog", "response parse error!!");
                return;
            }
            if (response instanceof OpenResponse) {
                // The session id stored here is what later sends, getSessionId and quit use.
                String sessionId = ((OpenResponse) response).getBody().getSessionId();
                bundle.setSessionId(sessionId);
            } else if (!(response instanceof OverResponse)) {
                // 除Open、Over外的事件，可在此处进行前置消息处理。
                if (response instanceof JoinResponse) {
                    JoinResponse.Body.User user = ((JoinResponse) response).getBody().getUser();
                    if (user != null) {
                        int roleCode = user.getRoleCode();
                        // Role code 2 sets the agent avatar from the user's icon, role code 3
                        // clears it, and any other code leaves it unchanged.
                        if (roleCode == 2) {
                            bundle.setAgentAvatar(user.getIcon());
                        } else if (roleCode == 3) {
                            bundle.setAgentAvatar(null);
                        }
                    }
                } else if (response.getClass() == SendResponse.class) {
                    MsgStorageManager.saveResponseMsg(bundle, groupId, queueId, response);
                } else if (response.getClass() == ImageResponse.class) {
                    MsgStorageManager.saveResponseMsg(bundle, groupId, queueId, response);
                }
            }
            // The dispatch is posted to the main thread before the removal below, so a quit
            // response still reaches its handler while the key is mapped.
            dispatchResponse(response);
            // Only a non-event response reporting quit ends the conversation.
            if (!response.isEvent() && response.isQuit()) {
                final String key = groupId + queueId;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bundle leaves all three collections on the main thread; later sends
                        // for the key find no bundle, and connect refuses to run.
                        WebSocketBundle removed = bundles.remove(key);
                        responseCallbacks.remove(key);
                        if (removed != null) {
                            bundleList.remove(removed);
                        }
                        LogUtils.d("WebSocketManager", "quit remove ref");
                    }
                });

            }
        }

        @Override
        public void onFailure(IOException e, Response response) {
            LogUtils.e("WebSocketManager", "onFailure:" + (e.getMessage() != null ? e.getMessage() : e.toString()));
            e.printStackTrace();
            // Clearing the endpoint too makes the next send go through resetConnect and fetch a
            // fresh endpoint rather than retry the failed one.
            bundle.setSocket(null);
            bundle.setEndpoint(null);
        }

        @Override
        public void onPong(Buffer payload) {
        }

        @Override
        public void onClose(int code, String reason) {
            LogUtils.i("WebSocketManager", "onClose:" + reason);
            // A closed socket is dropped, so the next send or a network restore connects again.
            if (bundle.getSocket() == socket) {
                bundle.setSocket(null);
            }
        }

        /**
         * Responses go out with this listener's own key and bundle.
         */
        private void dispatchResponse(BaseResponse response) {
            WebSocketManager.this.notifyResponse(groupId, queueId, bundle, response);
        }

    }

    /**
     * Each request gets a new thread, so requests sent close together have no fixed order. The
     * bundle is looked up here, so a request still goes out on its socket after its bundle was
     * removed.
     */
    public void sendAsync(String groupId, String queueId, BaseRequest request) {
        // The bundle is looked up at call time and handed to a new thread, which sends through
        // sendRequest.
        SendThread sendThread = new SendThread();
        sendThread.setGroupId(groupId);
        sendThread.setQueueId(queueId);
        sendThread.setRequest(request);
        sendThread.setBundle(bundles.get(groupId + queueId));
        sendThread.start();
    }

    private class SendThread extends Thread {
        private String groupId, queueId;
        private BaseRequest request;
        private WebSocketBundle bundle;

        void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        void setQueueId(String queueId) {
            this.queueId = queueId;
        }

        void setRequest(BaseRequest request) {
            this.request = request;
        }

        void setBundle(WebSocketBundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // Thread.run does nothing here, since no Runnable was given; the send follows.
            super.run();
            WebSocketManager.this.sendRequest(bundle, groupId, queueId, request);
        }
    }

    /**
     * Reading runs on a new thread; the result is applied on the main thread.
     */
    public void loadChatFromDb(CustomerServiceBean customerServiceBean) {
        ChatMsgFromDBThread chatMsgFromDBThread = new ChatMsgFromDBThread();
        chatMsgFromDBThread.setBean(customerServiceBean);
        chatMsgFromDBThread.start();
    }

    private class ChatMsgFromDBThread extends Thread {

        private CustomerServiceBean customerServiceBean;

        void setBean(CustomerServiceBean customerServiceBean) {
            this.customerServiceBean = customerServiceBean;
        }

        @Override
        public void run() {
            if (customerServiceBean == null) {
                LogUtils.d("chatlog", "customerServiceBean is null!");
                return;
            }
            final List<IChatHandler.Data> messages = MsgStorageManager
                    .loadChatMessages(customerServiceBean, customerServiceBean.getGroupId());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result is ignored; otherwise the bundle's list is replaced, or
                    // nothing happens if the bundle has been removed meanwhile.
                    if (messages != null) {
                        setChatItemList(customerServiceBean.getGroupId(),
                                customerServiceBean.getQueueId(),
                                messages);
                    }
                }
            });
        }
    }

    /**
     * Adds to the current conversation, not a given one. Before setCustomerService or after logout
     * both ids are null, the key becomes "nullnull", no bundle matches, and nothing is added.
     */
    public void addChatItem(IChatHandler.Data data) {
        String key = groupId + queueId;
        WebSocketBundle bundle = bundles.get(key);

        if (bundle == null) {
            //如果没有bundle则不添加
            LogUtils.e("WebSocketManager", "addChatItem bundle is null!!");
            return;
        }
        bundle.addMessage(data);
    }

    /**
     * Replaces the whole message list of the bundle for the pair; a missing bundle is logged and
     * skipped.
     */
    public void setChatItemList(String groupId, String queueId, List<IChatHandler.Data> messages) {
        String key = groupId + queueId;
        WebSocketBundle bundle = bundles.get(key);

        if (bundle == null) {
            //如果没有bundle则不添加
            LogUtils.e("WebSocketManager", "setChatItemList bundle is null!!");
            return;
        }
        bundle.replaceMessages(messages);
    }

    /**
     * Holds the single instance, made when Holder is first used by getInstance.
     */
    private static class Holder {
        static final WebSocketManager instance = new WebSocketManager();
    }
}
