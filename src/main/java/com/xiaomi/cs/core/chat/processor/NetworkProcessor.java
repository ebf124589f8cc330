/*
 * Reacts to connectivity changes reported by NetworkManager. Regaining network triggers a station
 * reconnect, and losing it marks the ChatInfo CONNECTION_FAILED without closing the socket. It
 * never claims socket messages.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.youpin.log.LogUtils;

/**
 * 网络变化处理：有网络时重新连接，断网时标记连接失败
 */
public class NetworkProcessor extends WebSocketStation.Processor {
    private WebSocketStation station;
    private ChatInfo chatInfo;

    public NetworkProcessor() {
        // The listener is registered at construction. Changes that arrive before attach or after
        // stop are ignored because chatInfo is null then.
        NetworkManager.getInstance().setNetworkListener(new NetworkManager.NetworkListener() {
            @Override
            public void onNetworkStateChanged(int type, boolean isActive) {
                onNetworkChanged(isActive);
            }
        });
    }

    /**
     * 有网络就重连，没网络直接标记断线，并不是真正的断开WebSocket连接
     *
     * @param isActive 网络状态
     */
    private void onNetworkChanged(boolean isActive) {
        // 已停止或未连接时不处理
        if (chatInfo == null || (chatInfo.getStatus() == ChatStatus.NOT_CONNECTED)) {
            return;
        }

        // Any active report outside NOT_CONNECTED reconnects, including while the status is still
        // CONNECTED.
        if (isActive) {
            station.reconnect();
        } else {
            // 通知断线
            chatInfo.setStatus(ChatStatus.CONNECTION_FAILED);
            LogUtils.d("NetworkProcessor", "onFailure");
        }

        LogUtils.d("NetworkProcessor", "status changed. Network isActive " + isActive);
    }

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
        // Always returns false; this processor only watches the network.
        return false;
    }
}
