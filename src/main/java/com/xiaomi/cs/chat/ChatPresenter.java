/*
 * Connects a chat data source to a chat view and turns session events into view state changes.
 * bind() records the current ChatAction and maps it to a view state, and it marks the connection
 * failed when the network is down. Lazily built callbacks pass loaded, prepended, appended and
 * updated messages to the view. They also keep imageUrls aligned with the image messages, so
 * openImageBrowser can send the whole list plus the clicked index. Every view call checks that a
 * view is attached, so callbacks that arrive after destroy() clears the view do nothing.
 */
package com.xiaomi.cs.chat;

import android.os.Bundle;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.chat.data.source.ChatDataSource;
import com.xiaomi.cs.core.chat.ui.ChatStatusHandler;
import com.xiaomi.cs.core.kit.Hint;
import com.xiaomi.cs.core.kit.ImageLeft;
import com.xiaomi.cs.core.kit.ImageRight;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.pojo.send.content.Score;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPresenter extends ChatStatusHandler implements ChatContract.Presenter {

    private ChatContract.View view;

    private ChatDataSource dataSource;

    /**
     * Passed to showMessages as its second argument. It becomes false after the first onDataLoaded
     * that reaches an attached view, even when that data is null.
     */
    private boolean firstLoad = true;
    /**
     * Starts as INIT and is overwritten by bind (only for non-null actions) and by onAction.
     * getChatAction returns whatever was stored last.
     */
    private ChatAction chatAction = ChatAction.INIT;
    /**
     * One entry per image message, in display order: a local path for outgoing images that have a
     * local file, otherwise a URL. openImageBrowser reports positions in this list, so it must
     * stay aligned with the message order.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ChatPresenter(ChatContract.View view) {
        this.view = view;
    }

    @Override
    public void bind(ChatDataSource dataSource, ChatAction action) {
        // super.bind runs before the null check, so it receives every call; a null action then
        // returns without touching chatAction or the view.
        super.bind(dataSource, action);

        if (action == null) {
            return;
        }

        chatAction = action;

        // HUMAN_QUEUE_START only shows the session-connecting state, while HUMAN and HUMAN_QUEUE
        // both enter the human session; any other action, such as INIT, just updates chatAction.
        switch (action) {
            case CONNECTING:
                onConnecting();
                break;
            case ROBOT:
                onRobot();
                break;
            case HUMAN_QUEUE_START:
                showHumanQueue();
                break;
            case HUMAN:
            case HUMAN_QUEUE:
                onHuman();
                break;
            case QUIT_SERVICE:
                onServiceQuit();
                break;
            default:
                break;
        }

        // Checked after the switch, so when offline the view ends in the failed state even if the
        // action just showed connecting or connected.
        if (!NetworkManager.isConnected()) {
            onConnectionFailed();
        }
    }

    private ChatDataSource.LoadDataCallback loadDataCallback;
    @Override
    public ChatDataSource.LoadDataCallback getLoadDataCallback() {
        // Built once and cached, so repeated calls return the same instance until destroy() clears
        // it and the next call builds a new one.
        if (loadDataCallback == null) {
            loadDataCallback = new ChatDataSource.LoadDataCallback() {

                @Override
                public void onDataLoaded(List<Object> data) {
                    if (isViewAttached()) {
                        view.showMessages(data, firstLoad);
                        firstLoad = false;

                        if (data == null) {
                            return;
                        }
                        // A full load rebuilds the image list from scratch; a null list returns
                        // early and keeps the previous images.
                        imageUrls.clear();
                        for (Object obj : data) {
                            addImage(obj);
                        }
                    }
                }

                @Override
                public void onMoreDataLoaded(List<Object> data) {
                    if (isViewAttached()) {
                        view.prependMessages(data);
                        if (data == null) {
                            return;
                        }
                        // older messages are prepended, so walk backwards to keep order
                        for (int i = data.size() - 1; i >= 0; i--) {
                            Object obj = data.get(i);
                            // For example, with imageUrls [C] and older messages [A, B]: i=1
                            // inserts B to give [B, C], then i=0 inserts A to give [A, B, C].
                            insertImage(0, obj);
                        }
                    }
                }
            };
        }

        return loadDataCallback;
    }

    private ChatDataSource.MessageCallback messageCallback;
    @Override
    public ChatDataSource.MessageCallback getMessageCallback() {
        if (messageCallback == null) {
            messageCallback = new ChatDataSource.MessageCallback() {
                @Override
                public void onMessageLoaded(Object data, boolean addToBottom) {
                    if (isViewAttached()) {
                        // Any message except a Hint marks the view connected before it is
                        // appended.
                        if (!(data instanceof Hint.Data)) {
                            view.onConnected();
                        }
                        view.appendMessage(data, addToBottom);

                        addImage(data);
                    }
                }

                @Override
                public void onMessageUpdated(int index, Object data) {
                    if (isViewAttached()) {
                        view.replaceMessage(index, data);
                    }
                }
            };
        }

        return messageCallback;
    }

    private void addImage(Object obj) {
        insertImage(-1, obj);
    }

    /**
     * A negative position appends; any other position is passed to ArrayList.add(index, …), which
     * must lie between 0 and the list size. Non-image objects and null paths or URLs add nothing.
     */
    private void insertImage(int position, Object obj) {
        String image = null;
        if (obj instanceof ImageRight.Data) {
            ImageRight.Data data = (ImageRight.Data) obj;
            if (data.getLocalFile() != null) {
                image = data.getLocalPath();
            } else {
                image = data.getUrl();
            }
        } else if (obj instanceof ImageLeft.Data) {
            image = ((ImageLeft.Data) obj).getUrl();
        }
        if (image != null) {
            if (position < 0) {
                imageUrls.add(image);
            } else {
                imageUrls.add(position, image);
            }
        }
    }

    /**
     * Joins every entry with a trailing comma and reports the index of the last entry equal to
     * imageUrl, or 0 if none match. For example, with [x, y, x], clicking y gives "x,y,x," and 1,
     * and clicking x gives index 2. A non-String argument never equals an entry.
     */
    @Override
    public void openImageBrowser(Object imageUrl) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            String s = imageUrls.get(i);
            builder.append(s).append(",");
            if (s.equals(imageUrl)) {
                index = i;
            }
        }
        HashMap params = new HashMap<>();
        params.put("images", builder.toString());
        params.put("index", index);

        String url = UrlConstants.generateUrlParams("yp-imagebrowser", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    @Override
    public void onAction(ChatAction action) {
        // Only records the action; unlike bind it triggers no view change.
        chatAction = action;
    }

    @Override
    public ChatAction getChatAction() {
        return chatAction;
    }

    private ChatDataSource.SkillMatchCallback skillMatchCallback;
    @Override
    public ChatDataSource.SkillMatchCallback getSkillMatchCallback() {
        if (skillMatchCallback == null) {
            skillMatchCallback = new ChatDataSource.SkillMatchCallback() {

                @Override
                public void onMatched(List<Object> data) {
                    if (isViewAttached()) {

                        // A single match skips filtering and goes straight to onChatCodeReceived.
                        if (data.size() == 1) {
                            view.onChatCodeReceived(data.get(0));
                            return;
                        }

                        // With several matches, only Bundles whose "version" is 4 or more are
                        // kept; a missing key counts as 0. The filtered list may be empty and is
                        // still passed to showCategories.
                        List<Object> filter = new ArrayList<>();
                        for (Object object : data) {
                            if (object instanceof Bundle) {
                                Bundle bundle = (Bundle) object;
                                int version = bundle.getInt("version", 0);
                                if (version >= 4) {
                                    filter.add(bundle);
                                }
                            }
                        }

                        view.showCategories(filter);
                    }
                }

                @Override
                public void onMatchNone() {
                    if (isViewAttached()) {

                        view.onNoService();
                    }
                }
            };
        }

        return skillMatchCallback;
    }

    /**
     * Caches the first non-null getDataSource() result and asks again on every call while it is
     * still null.
     */
    private boolean ensureDataSource() {
        if (dataSource == null) {
            dataSource = getDataSource();
        }

        return dataSource != null;
    }

    private boolean isViewAttached() {
        return view != null;
    }

    /**
     * Like the other boolean senders below, true means only that the call reached the data source,
     * and false means none was available.
     */
    public boolean endCurrentSession() {
        if (ensureDataSource()) {

            dataSource.sendOverRequest();
            return true;
        }

        return false;
    }

    public boolean submitScore(Score score) {
        if (ensureDataSource()) {

            dataSource.submitScore(score);

            return true;
        }

        return false;
    }

    public boolean transferToHuman() {
        if (ensureDataSource()) {

            dataSource.sendAccessHumanRequest();
            return true;
        }

        return false;
    }

    public boolean sendMessage(String message) {
        if (ensureDataSource()) {
            sendRequest(RequestFactory.createTextRequest(message));

            return true;
        }

        return false;
    }

    @Override
    public boolean sendRequest(BaseRequest request) {
        if (ensureDataSource()) {

            dataSource.sendRequest(request);

            return true;
        }

        return false;
    }

    /**
     * The void variants do nothing at all when no data source is available.
     */
    public void addReceivedMessage(String avatar, CharSequence content, long time) {
        if (ensureDataSource()) {

            dataSource.addReceivedMessage(avatar, content, time);
        }
    }

    public void markLatestMessageRead() {
        if (ensureDataSource()) {

            dataSource.markLatestMessageRead();
        }
    }

    public void sendGoods(String orderId, CustomerService.Goods goods) {
        if (ensureDataSource()) {

            dataSource.sendGoods(orderId, goods);
        }
    }

    @Override
    public void sendText(CharSequence text) {
        if (ensureDataSource()) {

            dataSource.sendText(text);
        }
    }

    public void sendImage(String path, String fileName) {
        if (ensureDataSource()) {

            dataSource.sendImage(path, fileName);
        }
    }

    public void sendEvaluation(Score score) {
        if (ensureDataSource()) {

            dataSource.updateScore(score);
        }
    }

    public boolean requestHistory() {
        if (ensureDataSource()) {

            dataSource.requestHistory();
            return true;
        }

        return false;
    }

    public boolean reloadMessages() {
        if (ensureDataSource()) {

            dataSource.reloadMessages();
            return true;
        }

        return false;
    }

    public void refreshMessages() {

        // Same as reloadMessages, with the result discarded.
        reloadMessages();
    }

    /**
     * Delegates to the inherited hide() and keeps the view and callbacks, unlike destroy().
     */
    public void release() {

        hide();
    }

    /**
     * Unbinds first, then drops the view so late callbacks do nothing. The cached callbacks are
     * cleared so the getters build new ones, while the cached dataSource field is kept.
     */
    public void destroy() {

        unbind();

        view = null;

        loadDataCallback = null;
        messageCallback = null;
        skillMatchCallback = null;
    }

    @Override
    public void onConnecting() {
        if (isViewAttached()) {

            view.onConnecting();
        }
    }

    @Override
    public void onConnected() {
        if (isViewAttached()) {

            view.onConnected();
        }
    }

    @Override
    public void onConnectionFailed() {
        if (isViewAttached()) {

            view.onConnectFailed();
        }
    }

    /**
     * Like onHuman, marks the view connected before announcing the session type.
     */
    @Override
    public void onRobot() {
        if (isViewAttached()) {

            view.onConnected();
            view.onRobotSession();
        }
    }

    private void showHumanQueue() {
        if (isViewAttached()) {

            view.onSessionConnecting();
        }
    }

    @Override
    public void onHuman() {
        if (isViewAttached()) {

            view.onConnected();
            view.onHumanSession();
        }
    }

    @Override
    public void onShowCommentDialog() {
        if (isViewAttached()) {

            view.onRatingRequested();
        }
    }

    @Override
    public void onServiceQuit() {
        if (isViewAttached()) {

            view.onSessionExpired();
        }
    }

    @Override
    public void onUserQuit() {
        if (isViewAttached()) {

            view.onClose();
        }
    }

    /**
     * Reset closes the view exactly as onUserQuit does.
     */
    @Override
    public void onReset() {
        if (isViewAttached()) {

            view.onClose();
        }
    }
}
