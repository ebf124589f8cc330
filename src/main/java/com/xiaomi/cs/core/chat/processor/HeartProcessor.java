/*
 * Keeps the WebSocket connection alive with a ping every 20 seconds and drives recovery when pongs
 * stop coming. A Timer thread posts each beat onto the station's executor. While CONNECTED, a beat
 * sends a ping and records it as pending; once more than one ping is outstanding, the status
 * becomes CONNECTION_FAILED. While CONNECTION_FAILED, each beat reconnects, up to three times,
 * then disconnects. A pong clears the pending list, an open response resets the retry count and
 * restarts the timer, and a non-event over response, a NOT_CONNECTED status or stop cancels the
 * timer.
 */
package com.xiaomi.cs.core.chat.processor;

import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.pojo.send.PingResponse;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.content.Ping;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳保活，无响应时把当前连接标记为失败
 */
public class HeartProcessor extends WebSocketStation.Processor {
    private WebSocketStation station;
    private ChatInfo chatInfo;
    private Timer heartTimer;
    /**
     * Its size is the number of pings sent since the last pong.
     */
    private List<BaseRequest> pendingPings = new ArrayList<>();
    /**
     * Counts reconnects made while failed. It is reset after a disconnect or on an open response.
     */
    private int retryCount = 0;

    private void startHeartbeat() {
        // Cancels any running timer first, so attach followed by an open response does not leave
        // two timers beating.
        if(heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }

        heartTimer = new Timer();
        // The first beat fires 20 seconds after scheduling, then every 20 seconds.
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, 20000, 20000);

        LogUtils.d("HeartProcessor", "start heart!");
    }

    private void sendHeartbeat() {
        // After stop the station is null, so any beat still firing does nothing.
        if (station == null) {
            return;
        }

        station.execute(new Runnable() {
            @Override
            public void run() {
                if (chatInfo == null) {
                    return;
                }

                // 长时间无响应，重置连接
                if (chatInfo != null && chatInfo.getStatus() == ChatStatus.CONNECTED) {
                    // Trace with no pongs from start: at 20 s the list is empty and a ping is sent
                    // (size 1); at 40 s size 1 is not above 1 and another is sent (size 2); at 60
                    // s size 2 marks the connection failed.
                    if (pendingPings.size() > 1) {
                        chatInfo.setStatus(ChatStatus.CONNECTION_FAILED);
                        LogUtils.d("HeartProcessor", "onFailure " + pendingPings.size());
                        pendingPings.clear();
                    } else {
                        SendRequest request = (SendRequest) RequestFactory.createPingRequest();
                        // A ping request is counted as pending only when its content really is a
                        // Ping.
                        if (request.getContent() instanceof Ping) {
                            pendingPings.add(request);
                            station.sendRequest(request);
                            LogUtils.d("HeartProcessor", "send ping!");
                        }
                    }
                }

                // 要不要重试，不重试就直接结束掉
                else if (chatInfo.getStatus() == ChatStatus.CONNECTION_FAILED) {
                    // Trace: counts 0, 1 and 2 each trigger a reconnect, one beat apart. When the
                    // count reaches 3, the next failed beat disconnects and resets it to 0.
                    if (retryCount >= 3) {
                        station.disconnect();
                        retryCount = 0;
                    } else {
                        station.reconnect();
                        retryCount++;
                        LogUtils.d("HeartProcessor", "retry connect " + retryCount + " time.");
                    }
                }
            }
        });
    }

    @Override
    protected void onStatusChanged(ChatStatus status) {
        super.onStatusChanged(status);

        // Only NOT_CONNECTED stops the timer. CONNECTION_FAILED keeps it running so the retry
        // branch can act.
        if (status == ChatStatus.NOT_CONNECTED && heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
    }

    @Override
    protected void onMessageSent(String message) {
        super.onMessageSent(message);
    }

    @Override
    public boolean handleMessage(String message) {
        // 解析校验连接是否存活
        BaseResponse response = TypeUtils.parseResponse(message);
        if (response instanceof PingResponse) {
            LogUtils.d("HeartProcessor", "received pong! Last ping " + pendingPings.size());
            pendingPings.clear();   // 收到一个清空等待队列，容错可能中间丢失几个心跳包
        } else if (response instanceof OpenResponse) {  // 连接建立后开始心跳
            retryCount = 0; // reset
            startHeartbeat();
        } else if (response instanceof OverResponse && !response.isEvent()) {
            LogUtils.d("HeartProcessor", "over!");
            if(heartTimer != null) {
                heartTimer.cancel();
                heartTimer = null;
            }
        }

        // Always returns false; this processor observes messages without claiming them.
        return false;
    }

    @Override
    public void attach(WebSocketStation station) {
        this.station = station;
        this.chatInfo = station.getChatInfo();
        // The timer starts on attach, even before any open response arrives.
        startHeartbeat();
    }

    @Override
    public void stop() {
        this.station = null;
        this.chatInfo = null;
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
    }
}
