/*
 * Runs one chat WebSocket connection and passes its events to the registered Processor objects.
 * connect() creates the ChatInfo on first use and marks it CONNECTING. It then fetches the
 * endpoint through API.prepareConnect, caches it in url, and opens an OkHttp socket with this
 * object as listener. onOpen sends the session open request. Received text, sent messages and
 * ChatInfo status and action changes are each queued on the networkIO executor, which then hands
 * them to every processor. Closing, disconnect() or sending with no socket cancels the socket and
 * resets the status to NOT_CONNECTED.
 */
package com.xiaomi.cs.core.chat;

import android.text.TextUtils;

import com.xiaomi.cs.core.util.ChatExecutors;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.WSResponse;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.network.gohttp.GoCallback;
import com.xiaomi.cs.network.gohttp.GoFailure;
import com.xiaomi.cs.network.http.API;
import com.xiaomi.plugin.AccountInfo;
import com.xiaomi.plugin.Callback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketStation extends WebSocketListener {
    /**
     * Only read or changed inside tasks queued on executor, never directly on the calling thread.
     */
    private List<Processor> processors = new ArrayList<Processor>();
    private Executor executor = ChatExecutors.networkIO();
    /**
     * Optional hook that sendRequest applies to every outgoing request before it is turned into
     * JSON.
     */
    private Processor.InnerHandler innerHandler;
    private ChatInfo chatInfo;
    /**
     * Set in onOpen and cleared by closeSocket; sendMessage treats null as "not connected".
     */
    private WebSocket socket;
    /**
     * Endpoint returned by prepareConnect. Once set, later connects reuse it and skip the lookup,
     * and disconnect() keeps it.
     */
    private String url;

    private WebSocketStation() {
    }

    public static WebSocketStation create() {
        return new WebSocketStation();
    }

    /**
     * Returns false and does nothing if connect has never created a ChatInfo; otherwise it retries
     * with the stored group and queue ids.
     */
    public boolean reconnect() {
        if (chatInfo == null) {
            return false;
        }

        connect(chatInfo.getGroupId(), chatInfo.getQueueId());
        return true;
    }

    /**
     * groupId and queueId only take effect on the first call, when ChatInfo is created; later
     * calls keep the original ChatInfo. A call while CONNECTING or CONNECTED returns at once.
     */
    public void connect(final String groupId, final String queueId) {
        if (chatInfo == null) {
            chatInfo = ChatInfo.create(groupId, queueId);
            chatInfo.setStatusListener(new StatusListener());
        }

        if (chatInfo.getStatus() == ChatStatus.CONNECTING || chatInfo.getStatus() == ChatStatus.CONNECTED) {
            return;
        }

        // Runs on every connection attempt that gets past the status check, so a processor may
        // have attach called more than once.
        executor.execute(new Runnable() {
            public void run() {
                for (Processor processor : processors) {
                    processor.attach(WebSocketStation.this);
                }
            }
        });
        chatInfo.setStatus(ChatStatus.CONNECTING);
        chatInfo.setAction(ChatAction.CONNECTING);
        // The account lookup only runs while no user avatar is set. A failed lookup leaves it
        // unset.
        if (ChatInfo.getUserAvatar() == null) {
            XmPluginHostApi.instance().getAccountInfo(new Callback<AccountInfo>() {
                public void onFailure(int code, String message) {
                }

                public void onCache(AccountInfo accountInfo) {
                    updateAvatar(accountInfo);
                }

                public void onSuccess(AccountInfo accountInfo, boolean isCache) {
                    updateAvatar(accountInfo, isCache);
                }

                public void updateAvatar(AccountInfo info) {
                    if (info != null && info.mAvatarAddress != null) {
                        chatInfo.setUserAvatar(info.mAvatarAddress);
                    }
                }

                public void updateAvatar(AccountInfo info, boolean isCache) {
                    updateAvatar(info);
                }
            });
        }

        if (url != null) {
            openSocket();
        } else {

            // A response without data, or with a null endpoint, is sent to onFailure. That sets
            // CONNECTION_FAILED, which the status check in connect lets through, so connect can be
            // called again.
            API.prepareConnect(new GoCallback<WSResponse>() {
                @Override
                public void onSuccess(String body, WSResponse response) {
                    if (response.getData() == null) {
                        onFailure(body, null);
                        return;
                    }
                    url = response.getData().getEndpoint();
                    if (url == null) {
                        onFailure(body, null);

                        return;
                    }
                    openSocket();
                }

                @Override
                public void onFailure(String url, GoFailure error) {
                    chatInfo.setStatus(ChatStatus.CONNECTION_FAILED);
                    LogUtils.i("WebSocketStation", "onFailure API.getWebSocketUrl() " + url);
                }
            });
        }
    }

    private void openSocket() {
        Request request = new Request.Builder().url(this.url).build();
        OkHttpClient client = new OkHttpClient();
        // A read timeout of 0 turns off OkHttp's read timeout, so a quiet chat socket is not
        // dropped for lack of incoming data.
        OkHttpClient webSocketClient = client.newBuilder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        webSocketClient.newWebSocket(request, this);
    }

    /**
     * Lets processors queue work on the same executor that delivers their callbacks.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setInnerHandler(Processor.InnerHandler innerHandler) {
        this.innerHandler = innerHandler;
    }

    public void addProcessor(final Processor processor) {
        if (processor == null) {
            return;
        }

        executor.execute(new Runnable() {
            public void run() {
                processors.add(processor);
            }
        });
    }

    public void clearProcessors() {
        executor.execute(new Runnable() {
            public void run() {
                for (Processor processor : processors) {
                    processor.stop();
                }
                processors.clear();
            }
        });
    }

    /**
     * Returns sendMessage's result, so true only means the JSON was queued.
     */
    public boolean sendRequest(BaseRequest request) {
        if (innerHandler != null) {
            request = innerHandler.transformRequest(request);
        }

        return sendMessage(GsonUtils.toJson(request));
    }

    /**
     * Returns false for an empty message or a missing socket, and a missing socket also triggers
     * disconnect(). The queued task checks socket again because it may be cleared before the task
     * runs. Processors get onMessageSent only after socket.send.
     */
    public boolean sendMessage(final String message) {
        if (socket == null || TextUtils.isEmpty(message)) {
            if (socket == null) {
                disconnect();
            }
            return false;
        }

        executor.execute(new Runnable() {
            public void run() {
                if (socket == null) {
                    return;
                }
                socket.send(message);

                for (Processor processor : processors) {
                    processor.onMessageSent(message);
                }
            }
        });

        return true;
    }

    private void dispatchMessage(final String message) {
        executor.execute(new Runnable() {
            public void run() {
                // The boolean from handleMessage is ignored, so every processor sees every
                // message.
                for (Processor processor : processors) {
                    processor.handleMessage(message);
                }
            }
        });
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // A disconnect() while the socket was still opening has set NOT_CONNECTED: the late socket
        // is cancelled instead of opening the session.
        if (chatInfo.getStatus() == ChatStatus.NOT_CONNECTED) {
            webSocket.cancel();
            return;
        }
        // Stored before the open request is sent, since sendMessage rejects and disconnects while
        // socket is null.
        socket = webSocket;
        sendRequest(RequestFactory.createOpenRequest(chatInfo.getGroupId(), chatInfo.getSessionId()));
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        dispatchMessage(text);
        LogUtils.d("WebSocketStation", "onMessage() " + text);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        // A close from the server takes the same path as a local disconnect.
        disconnect();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        LogUtils.i("WebSocketStation", "onFailure WebSocket listener "
                + t.getMessage()
                + " | Action = " + chatInfo.getAction()
                + " | Status = " + chatInfo.getStatus());
        // A failure reported after disconnect(), when no socket is held, is ignored so the status
        // stays NOT_CONNECTED. An example is a socket cancelled by closeSocket or by onOpen.
        if (chatInfo.getStatus() == ChatStatus.NOT_CONNECTED && socket == null) {
            return;
        }

        chatInfo.setStatus(ChatStatus.CONNECTION_FAILED);
    }

    /**
     * Forwards ChatInfo status and action changes to processors through the executor, not on the
     * thread that changed ChatInfo.
     */
    private class StatusListener implements ChatInfo.OnStatusChangedListener {
        @Override
        public void onStatusChanged(final ChatStatus status) {
            executor.execute(new Runnable() {
                public void run() {
                    for (Processor processor : processors) {
                        processor.onStatusChanged(status);
                    }
                }
            });
        }

        @Override
        public void onActionChanged(final ChatAction action) {
            executor.execute(new Runnable() {
                public void run() {
                    for (Processor processor : processors) {
                        processor.onActionChanged(action);
                    }
                }
            });
        }
    }

    /**
     * Cancels any open socket and resets status and action. The cached url is kept, so a later
     * connect or reconnect skips the endpoint lookup.
     */
    public void disconnect() {
        closeSocket();

        chatInfo.setStatus(ChatStatus.NOT_CONNECTED);
        chatInfo.setAction(ChatAction.INIT);
    }

    private void closeSocket() {
        if (socket != null) {
            socket.cancel();
            socket = null;
        }
    }

    /**
     * Plug-in that receives socket traffic and state changes, all on the station's executor. The
     * three protected hooks do nothing by default; attach, handleMessage and stop must be
     * implemented.
     */
    static public abstract class Processor {
        protected void onActionChanged(ChatAction action) {
        }

        protected void onStatusChanged(ChatStatus status) {
        }

        protected void onMessageSent(String message) {
        }

        public abstract void attach(WebSocketStation station);

        public abstract boolean handleMessage(String message);

        public abstract void stop();

        /**
         * Set on the station with setInnerHandler to rewrite each BaseRequest just before it is
         * sent.
         */
        public interface InnerHandler {

            BaseRequest transformRequest(BaseRequest baseRequest);
        }
    }
}
