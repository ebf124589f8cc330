package com.xiaomi.cs.chat;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.gson.pojo.BaseRequest;

import java.util.List;

/**
 * What the chat screen and its presenter offer each other. The kits reach the presenter through
 * ChatAdapter.
 */
public interface ChatContract {

    interface View {
        void showMessages(List<Object> messages, boolean forceTop);

        /**
         * An older page, put above the list.
         */
        void prependMessages(List<Object> messages);

        void appendMessage(Object message, boolean forceBottom);

        void replaceMessage(int index, Object message);

        void showCategories(List<Object> categories);

        void onChatCodeReceived(Object code);

        void onNoService();

        void onConnecting();

        void onConnected();

        void onConnectFailed();

        void onRobotSession();

        void onSessionConnecting();

        void onHumanSession();

        void onRatingRequested();

        void onSessionExpired();

        void onClose();
    }

    interface Presenter {
        ChatAction getChatAction();

        void openImageBrowser(Object imageUrl);

        boolean sendRequest(BaseRequest request);

        void sendText(CharSequence text);

        boolean sendMessage(String message);
    }
}
