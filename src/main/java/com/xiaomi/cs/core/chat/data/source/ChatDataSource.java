/*
 * Declares what a chat data layer offers the chat screen: sending text, images, goods and raw
 * requests, scoring, and loading or reloading history. Callback interfaces report loaded, added
 * and updated messages back to the caller. Status changes go to a ChatStatusHandler registered
 * through registerStatusHandler.
 */
package com.xiaomi.cs.core.chat.data.source;

import com.xiaomi.cs.core.chat.ui.ChatStatusHandler;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.pojo.send.content.Score;

import java.util.List;

public interface ChatDataSource {
    interface MessageNotifyListener {
        void onMessageAdded(HistoryMessage historyMessage);

        List<HistoryMessage> getHistoryMessages();

        boolean deleteChat(String brandId, String skillId);
    }

    interface MessageCallback {
        void onMessageLoaded(Object message, boolean addToBottom);

        /**
         * The changed message is identified by its index, so callers must hold the list in the
         * same order.
         */
        void onMessageUpdated(int index, Object message);
    }

    interface LoadDataCallback {
        void onDataLoaded(List<Object> list);

        void onMoreDataLoaded(List<Object> list);
    }

    interface SkillMatchCallback {
        void onMatched(List<Object> list);

        void onMatchNone();
    }

    void reset();

    /**
     * The boolean results of the request-style methods are left for implementations to define.
     */
    boolean sendOverRequest();

    boolean sendAccessHumanRequest();

    void updateScore(Score score);

    void markLatestMessageRead();

    void sendGoods(String orderNo, CustomerService.Goods goods);

    void sendText(CharSequence text);

    void addReceivedMessage(String avatar, CharSequence content, long time);

    void sendImage(String path, String fileName);

    boolean requestHistory();

    boolean reloadMessages();

    boolean isAvailable();

    boolean submitScore(Score score);

    boolean sendRequest(BaseRequest baseRequest);

    void registerStatusHandler(ChatStatusHandler chatStatusHandler);
}
