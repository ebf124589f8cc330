/*
 * Turns the chat web-socket traffic into an in-memory list of UI message items, and keeps the chat
 * screen and a message listener informed. A WebSocketStation hands raw text to handleMessage. That
 * method parses it, adds a time divider and converts it through ResponseTransform, or matches it
 * as an acknowledgement of a local send; it then appends the result and prepends any history page.
 * Local sends add their bubble first and then go out through the station, which attach must set
 * before any request can be sent and stop clears again. Status and action changes from the station
 * are forwarded to the registered ChatStatusHandler, and list changes and handler calls are posted
 * to the main thread through ChatExecutors.
 */
package com.xiaomi.cs.core.chat.data.source;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.core.chat.ui.ChatStatusHandler;
import com.xiaomi.cs.core.kit.Card;
import com.xiaomi.cs.core.kit.DividerHint;
import com.xiaomi.cs.core.kit.Hint;
import com.xiaomi.cs.core.kit.ImageLeft;
import com.xiaomi.cs.core.kit.ImageRight;
import com.xiaomi.cs.core.kit.TextLeft;
import com.xiaomi.cs.core.kit.TextRight;
import com.xiaomi.cs.core.kit.Time;
import com.xiaomi.cs.core.kit.data.BaseData;
import com.xiaomi.cs.core.util.ChatExecutors;
import com.xiaomi.cs.gson.pojo.ArticleResponse;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.pojo.ErrorResponse;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.ScoreResponse;
import com.xiaomi.cs.gson.pojo.send.MessageResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.pojo.send.content.Score;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.cs.model.ChatListHelper;
import com.xiaomi.plugin.XmPluginHostApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatRepository extends WebSocketStation.Processor implements ChatDataSource {

    /**
     * Copied from the station in attach and nulled in stop. requestHistory, sendImage,
     * convertRecord, addTimeDivider and the CONNECTED branch rely on it being set, so they need
     * attach to have run.
     */
    private ChatInfo chatInfo;
    private WebSocketStation station;
    /**
     * Built from chatInfo in attach; handleMessage needs it.
     */
    private ResponseTransform transform;
    private ChatStatusHandler statusHandler;

    /**
     * Stays false until the first history response or prepend arrives; until then
     * addReceivedMessage drops its input.
     */
    private boolean historyReady = false;
    /**
     * Makes sure the end-of-history divider is added at most once per reset(); reset() resets
     * it.
     */
    private boolean noMoreHistory = false;
    /**
     * Set once a history page has yielded a role 1 or 2 record. After that no later page scans
     * roles or reports a human message, and reset() does not clear it.
     */
    private boolean humanMatched = false;
    /**
     * Backing list for the chat view, handed by reference to loadCallback in reloadMessages;
     * additions, removals and clears are posted to or run on the main thread.
     */
    private List<Object> messages = new ArrayList<>();
    /**
     * One shared instance, so prependMessage's contains check lets it be inserted only once into a
     * list.
     */
    private DividerHint.Data historyDivider = new DividerHint.Data();
    private LoadDataCallback loadCallback;
    private MessageCallback messageCallback;
    private MessageNotifyListener notifyListener;

    private String orderNo;
    private CustomerService.Goods goods;
    /**
     * The card last built by buildGoodsCard, kept so it can be removed again by identity or
     * position.
     */
    private Card.Data goodsCard;
    /**
     * Header time of the last score request. resolveAck compares ack ids with it in base 32, and
     * zero means no score is awaiting an ack.
     */
    private long scoreTime;

    /**
     * Only reachable through create(); sets the label shown between history and live messages.
     */
    private ChatRepository() {
        historyDivider.setText("以上为历史消息");
    }

    public static ChatRepository create() {
        return new ChatRepository();
    }

    /**
     * Binding replays the current action, and replays service quit when the chat is already
     * disconnected, so a newly shown screen starts in the ended state. A null handler detaches the
     * UI: the goods card is dropped from the list on the main thread and both callbacks become
     * null, so later updates only touch the list.
     */
    @Override
    public void registerStatusHandler(ChatStatusHandler handler) {
        this.statusHandler = handler;
        if (handler != null) {
            handler.bind(this, chatInfo == null ? null : chatInfo.getAction());
            if (chatInfo != null && chatInfo.getStatus() == ChatStatus.NOT_CONNECTED) {
                notifyServiceQuit();
            }
        } else {
            ChatExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (goodsCard != null) {
                        messages.remove(goodsCard);
                        goodsCard = null;
                    }
                }
            });
        }
        // Callbacks are refreshed on every call, so registering null stops all list callbacks.
        loadCallback = handler == null ? null : handler.getLoadDataCallback();
        messageCallback = handler != null ? handler.getMessageCallback() : null;
    }

    private boolean hasStatusHandler() {
        return statusHandler != null;
    }

    /**
     * True only with a handler that reports itself not hidden; onActionChanged forwards actions
     * only then.
     */
    @Override
    public boolean isAvailable() {
        return statusHandler != null && !statusHandler.isHidden();
    }

    public void setNotifyListener(MessageNotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * Order and goods are stored even without a handler or outside HUMAN, and
     * onActionChanged(HUMAN) builds the card from them later. In HUMAN with a handler, any earlier
     * card is removed first and a new one is appended on the main thread without calling
     * messageCallback.
     */
    @Override
    public void sendGoods(String orderNo, CustomerService.Goods goods) {
        this.orderNo = orderNo;
        this.goods = goods;
        if (hasStatusHandler()) {
            if (chatInfo != null && chatInfo.getAction() == ChatAction.HUMAN) {
                if (this.orderNo != null || goods != null) {
                    removeGoodsCard();
                }
                final Card.Data card = buildGoodsCard();
                if (card != null) {
                    ChatExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            messages.add(card);
                        }
                    });
                }
            }
        }
    }

    /**
     * Ignored until the first history arrives. A TextLeft item with the same time and content
     * counts as a duplicate: for example, time 1000 with content "hi" is dropped when a listed
     * TextLeft has both values. Otherwise a time divider and the bubble are added, reported as
     * read whether or not a handler is registered.
     */
    @Override
    public void addReceivedMessage(String icon, CharSequence content, long time) {
        if (!historyReady) {
            return;
        }
        for (Object object : messages) {
            if (object instanceof TextLeft.Data) {
                TextLeft.Data data = (TextLeft.Data) object;
                long createTime = data.getTime();
                CharSequence data_content = data.getContent();
                if (time == createTime && TextUtils.equals(content, data_content)) {
                    return;
                }
            }
        }

        Time.Data divider = new Time.Data();
        divider.setTime(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(time));
        addMessage(divider, false);

        TextLeft.Data data = new TextLeft.Data();
        data.setContent(content);
        data.setTime(time);
        // Avatar falls back to chatInfo's ticket when no icon is given.
        data.setAvatar(icon == null ? (chatInfo == null ? null : chatInfo.resolveTicket()) : icon);
        addMessageInternal(data, false, true);
        clearBadge();
    }

    /**
     * Looks up the chat-list entry for this group and matches it by exact time and content against
     * any BaseData in the list. The first match is reported as read with the current action and
     * the badge is cleared; nothing happens when not ready or when the entry or a match is
     * missing.
     */
    @Override
    public void markLatestMessageRead() {
        if (!isReady()) {
            return;
        }
        Bundle bundle = ChatListHelper.getInstance().findBundleByGroupId(chatInfo.getGroupId());
        if (bundle == null) {
            return;
        }
        long time = bundle.getLong("time");
        String content = bundle.getString("content");
        for (Object object : messages) {
            if (object instanceof BaseData) {
                BaseData data = (BaseData) object;
                long createTime = data.getTime();
                CharSequence data_content = data.getContent();
                if (time == createTime && TextUtils.equals(content, data_content)) {
                    reportHistory(data, true, chatInfo.getAction());
                    clearBadge();
                    return;
                }
            }
        }
    }

    /**
     * Zeroes the host badge for this group; skipped when not attached.
     */
    private void clearBadge() {
        if (isReady()) {
            XmPluginHostApi.instance().setBadge("MCBT_SERVICE_ONLINE", chatInfo.getGroupId(), 0);
        }
    }

    /**
     * The index is taken now but removal is posted, so the runnable re-checks it against the size
     * the list has when it runs.
     */
    private void removeGoodsCard() {
        if (goodsCard != null && messages.contains(goodsCard)) {
            final int index = messages.indexOf(goodsCard);
            if (index > 0) {
                ChatExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (index > 0 && index < messages.size()) {
                            messages.remove(index);
                        }
                    }
                });
            }
        }
    }

    private boolean isReady() {
        return station != null && chatInfo != null;
    }

    /**
     * Posted, so items already queued for the main thread land first and are then cleared.
     * historyReady and humanMatched survive, so received messages keep being accepted and history
     * is not reported as human again.
     */
    @Override
    public void reset() {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                messages.clear();

                goods = null;
                orderNo = null;
                goodsCard = null;
                scoreTime = 0;
                noMoreHistory = false;
            }
        });
    }

    @Override
    public boolean sendOverRequest() {
        return isReady() && station.sendRequest(RequestFactory.createOverRequest(chatInfo.getSessionId()));
    }

    /**
     * The score, if any, goes out before the over request. chatInfo's action becomes QUIT_USER
     * whether or not either send succeeded, and the result reflects only the over request.
     */
    @Override
    public boolean submitScore(Score score) {
        if (score != null) {
            updateScore(score);
        }
        boolean update = sendOverRequest();
        if (chatInfo != null) {
            chatInfo.setAction(ChatAction.QUIT_USER);
        }
        return update;
    }

    @Override
    public boolean sendAccessHumanRequest() {
        return isReady() && station.sendRequest(RequestFactory.createAccessHumanRequest(chatInfo.getGroupId()));
    }

    @Override
    public boolean sendRequest(BaseRequest request) {
        return isReady() && station.sendRequest(request);
    }

    /**
     * The bubble takes the request header's time, which resolveAck later matches the ack id
     * against. It is listed before the request goes out and stays unsent until an ack or
     * NOT_CONNECTED changes its status.
     */
    @Override
    public void sendText(CharSequence data) {
        BaseRequest request = RequestFactory.createTextRequest(data.toString());

        TextRight.Data message = new TextRight.Data();
        message.setTime(request.getHeader().getTime());
        message.setContent(data);
        addMessage(message, true);
        sendRequest(request);
    }

    /**
     * Only adds the local bubble, which needs chatInfo; its current time is the key resolveAck
     * matches ack ids against.
     */
    @Override
    public void sendImage(String path, String fileName) {
        ImageRight.Data message = new ImageRight.Data();
        message.setGroupId(chatInfo.getGroupId());
        message.setQueueId(chatInfo.getQueueId());
        message.setImagePath(path, true);
        message.setTime(System.currentTimeMillis());
        addMessage(message, true);
    }

    /**
     * Storing the header time lets resolveAck recognise this request's ack and turn it into a
     * success hint.
     */
    @Override
    public void updateScore(Score score) {
        BaseRequest request = RequestFactory.createScoreRequest(score);
        scoreTime = request.getHeader().getTime();
        sendRequest(request);
    }

    /**
     * A remark of "0" adds the end-of-history divider once per reset through prependMessages,
     * which also marks history ready; the request is still sent with that remark. Returns whether
     * the request was handed to the station.
     */
    @Override
    public boolean requestHistory() {
        String remark = chatInfo.getRemark();
        if (remark != null && remark.equals("0") && !noMoreHistory) {
            noMoreHistory = true;
            DividerHint.Data divider = new DividerHint.Data();
            divider.setText("无更多历史消息");
            List<Object> list = new ArrayList<>(1);
            list.add(divider);
            prependMessages(list);
        }
        return sendRequest(RequestFactory.createMessageRequest(chatInfo.getGroupId(), chatInfo.getRemark()));
    }

    /**
     * Always returns true; when attached it posts the whole list to loadCallback.
     */
    @Override
    public boolean reloadMessages() {
        if (isReady()) {
            ChatExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (loadCallback != null) {
                        loadCallback.onDataLoaded(messages);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Takes chatInfo and builds transform synchronously, so handleMessage can run right after;
     * binding the handler and replaying a disconnected state are posted to the main thread.
     */
    @Override
    public void attach(WebSocketStation station) {
        this.station = station;
        this.chatInfo = station.getChatInfo();
        this.transform = ResponseTransform.create(chatInfo);
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.bind(ChatRepository.this, chatInfo == null ? null : chatInfo.getAction());
                }
                if (chatInfo != null && chatInfo.getStatus() == ChatStatus.NOT_CONNECTED) {
                    notifyServiceQuit();
                }
            }
        });
    }

    /**
     * After this isReady() is false, so every send returns false and the badge is left alone.
     */
    @Override
    public void stop() {
        this.station = null;
        this.chatInfo = null;
    }

    /**
     * NOT_CONNECTED marks every outgoing text or image bubble not yet sent as failed (-1) and
     * refreshes only those. CONNECTED requests the first history page only while no remark is
     * known.
     */
    @Override
    protected void onStatusChanged(ChatStatus status) {
        super.onStatusChanged(status);
        switch (status) {
            case NOT_CONNECTED:
                notifyServiceQuit();
                ChatExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < messages.size(); i++) {
                            Object data = messages.get(i);
                            if (data instanceof TextRight.Data && !((TextRight.Data) data).isSent()) {
                                ((TextRight.Data) data).setSendStatus(-1);
                            } else if (data instanceof ImageRight.Data && !((ImageRight.Data) data).isSent()) {
                                ((ImageRight.Data) data).setSendStatus(-1);
                            } else continue;
                            refreshMessage(data);
                        }
                    }
                });
                break;
            case CONNECTING:
                notifyConnecting();
                break;
            case CONNECTED:
                if (chatInfo.getRemark() == null) {
                    requestHistory();
                }
                notifyConnected();
                break;
            case CONNECTION_FAILED:
                notifyConnectionFailed();
                break;
        }
    }

    /**
     * The visible handler is told first; the switch below then reaches the list and handler
     * callbacks. HUMAN adds a joined hint and the goods card, if any, and addMessage drops a null
     * card. HUMAN_QUEUE adds a queue hint and also reports human to the handler.
     */
    @Override
    protected void onActionChanged(ChatAction action) {
        super.onActionChanged(action);
        if (isAvailable()) {
            statusHandler.onAction(action);
        }
        switch (action) {
            case HUMAN:
                Hint.Data message = new Hint.Data();
                message.setText("人工客服已加入会话");
                addMessage(message, false);
                // With only an order number, buildGoodsCard sends it as text and this adds
                // nothing.
                addMessage(buildGoodsCard(), false);
                notifyHuman();
                break;
            case ROBOT:
                notifyRobot();
                break;
            case SHOW_COMMENT_DIALOG:
                notifyShowCommentDialog();
                break;
            case QUIT_USER:
                notifyUserQuit();
                break;
            case QUIT_SERVICE:
                notifyServiceQuit();
                break;
            case HUMAN_QUEUE:
                Hint.Data queueHint = new Hint.Data();
                queueHint.setText("排队中，请稍候");
                addMessage(queueHint, false);
                notifyHuman();
                break;
        }
    }

    /**
     * Each notify method posts and re-checks statusHandler when it runs, since the handler may be
     * unregistered meanwhile.
     */
    private void notifyConnecting() {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onConnecting();
                }
            }
        });
    }

    private void notifyConnected() {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onConnected();
                }
            }
        });
    }

    private void notifyConnectionFailed() {
        // Order data is cleared only if a card was built from it; the card itself stays listed.
        if (goodsCard != null) {
            clearOrder();
        }
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onConnectionFailed();
                }
            }
        });
    }

    private void notifyRobot() {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onRobot();
                }
            }
        });
    }

    private void notifyHuman() {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onHuman();
                }
            }
        });
    }

    private void notifyShowCommentDialog() {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onShowCommentDialog();
                }
            }
        });
    }

    private void notifyServiceQuit() {
        // Order and goods are cleared synchronously; only the handler call is posted.
        clearOrder();
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onServiceQuit();
                }
            }
        });
    }

    private void notifyUserQuit() {
        clearOrder();
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (statusHandler != null) {
                    statusHandler.onUserQuit();
                }
            }
        });
    }

    /**
     * Leaves goodsCard in place; only reset() or a null handler removes it.
     */
    private void clearOrder() {
        orderNo = null;
        goods = null;
    }

    /**
     * The item counts as read only if a handler is registered at call time.
     */
    private void addMessage(Object message, boolean isReenter) {
        addMessageInternal(message, isReenter, hasStatusHandler());
    }

    /**
     * Runs inline on the main thread or is posted there. Either way the item is appended, then
     * messageCallback is told, then BaseData items are reported; null items are dropped.
     */
    private void addMessageInternal(final Object message, final boolean isReenter, final boolean isRead) {
        if (message != null) {
            if (isMainThread()) {
                messages.add(message);
                if (messageCallback != null) {
                    messageCallback.onMessageLoaded(message, isReenter);
                }
                if (message instanceof BaseData) {
                    addBaseData((BaseData) message, isRead);
                }
            } else {
                ChatExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        messages.add(message);
                        if (messageCallback != null) {
                            messageCallback.onMessageLoaded(message, isReenter);
                        }
                        if (message instanceof BaseData) {
                            addBaseData((BaseData) message, isRead);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up by identity, not equals, and passes each matching position to messageCallback.
     */
    private void refreshMessage(final Object message) {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (messageCallback != null) {
                    for (int i = 0; i < messages.size(); ++i) {
                        if (messages.get(i) == message) {
                            messageCallback.onMessageUpdated(i, message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Skipped when already listed or when no loadCallback is set, so the shared history divider is
     * inserted at most once per list.
     */
    private void prependMessage(final Object message) {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!messages.contains(message) && loadCallback != null) {
                    List<Object> list = new ArrayList<>();
                    list.add(message);
                    messages.addAll(0, list);
                    loadCallback.onMoreDataLoaded(list);
                }
            }
        });
    }

    /**
     * Also marks history as ready, so addReceivedMessage starts accepting input.
     */
    private void prependMessages(final List<Object> list) {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                historyReady = true;
                // Inserted in the given order ahead of everything, so an older page ends above a
                // newer one.
                messages.addAll(0, list);
                if (loadCallback != null) {
                    loadCallback.onMoreDataLoaded(list);
                }
            }
        });
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns false for every message. The time divider goes first, then the converted item; when
     * conversion yields nothing, the ack result (a score hint or null) takes its place. History
     * handling comes last.
     */
    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);
        addTimeDivider(response);
        Object object = transform.convert(response);
        if (object == null) {
            object = resolveAck(response);
        }
        addMessage(object, false);
        handleMessageHistory(response);
        return false;
    }

    /**
     * Image, article and plain SendResponse messages get a time divider from their body's create
     * time and move an INIT or CONNECTING chat to ROBOT. A ScoreResponse moves the chat to
     * SHOW_COMMENT_DIALOG, and null input does nothing.
     */
    private void addTimeDivider(BaseResponse response) {
        if (response == null) {
            return;
        }

        boolean image = response instanceof ImageResponse;
        // The class-name test matches SendResponse itself, not its subclasses.
        if (image || response instanceof ArticleResponse || response.getClass().getName().equals(SendResponse.class.getName())) {
            // time divider
            if (chatInfo.getAction() == ChatAction.INIT || chatInfo.getAction() == ChatAction.CONNECTING) {
                chatInfo.setAction(ChatAction.ROBOT);
            }
            long time;
            if (image) {
                time = ((ImageResponse) response).getBody().getCreateTime();
            } else if (response instanceof SendResponse) {
                time = ((SendResponse) response).getBody().getCreateTime();
            } else if (response instanceof ArticleResponse) {
                time = ((ArticleResponse) response).getBody().getCreateTime();
            } else {
                return;
            }
            Time.Data divider = new Time.Data();
            divider.setTime(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(time));
            addMessage(divider, false);
        } else if (response instanceof ScoreResponse) {
            chatInfo.setAction(ChatAction.SHOW_COMMENT_DIALOG);
        }
    }

    /**
     * Order plus goods gives a card carrying the order number, and goods alone gives a card
     * without it. An order alone is sent as a text instead and yields null, as does having
     * neither. A built card also replaces goodsCard.
     */
    private Card.Data buildGoodsCard() {
        if (orderNo != null) {
            if (!CustomerService.Goods.isNull(goods)) {
                goodsCard = new Card.Data();
                goodsCard.setCover(goods.getCover());
                goodsCard.setPrice(goods.getPrice());
                goodsCard.setName(goods.getName());
                goodsCard.setUrl(goods.getUrl());
                goodsCard.setOrderNo(orderNo);
                return goodsCard;
            } else {
                sendText("我要咨询的订单号：" + orderNo);
            }
        } else if (!CustomerService.Goods.isNull(goods)) {
            goodsCard = new Card.Data();
            goodsCard.setCover(goods.getCover());
            goodsCard.setPrice(goods.getPrice());
            goodsCard.setName(goods.getName());
            goodsCard.setUrl(goods.getUrl());
            return goodsCard;
        }
        return null;
    }

    /**
     * Events, headers without a message id and null responses are not acks. An id equal to
     * scoreTime in base 32 becomes a success hint and clears scoreTime; for example, a time of
     * 1000 gives the id "v8".
     */
    private Object resolveAck(BaseResponse response) {
        // ACK
        if (response == null || response.getHeader() == null) {
            return null;
        }

        if (response.getHeader().isEvent()) {
            return null;
        }

        if (response.getHeader().getMessageId() == null) {
            return null;
        }

        String id = response.getHeader().getMessageId();
        if (id.equals(Long.toString(scoreTime, 32))) {
            Hint.Data message = new Hint.Data();
            message.setText("已成功评价");
            scoreTime = 0;
            return message;
        }

        List<Object> messages = this.messages;
        // Searched from the newest item back; a time match that is not a right-hand text or image
        // bubble does not stop the search. A matching bubble is set to -1 on ErrorResponse and 1
        // otherwise, then refreshed, and nothing is added to the list.
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (messages.get(i) instanceof BaseData) {
                BaseData data = (BaseData) messages.get(i);
                if (id.equals(Long.toString(data.getTime(), 32))) {
                    if (data instanceof TextRight.Data) {
                        ((TextRight.Data) data).setSendStatus(response instanceof ErrorResponse ? -1 : 1);
                        refreshMessage(data);
                        return null;
                    } else if (data instanceof ImageRight.Data) {
                        ((ImageRight.Data) data).setSendStatus(response instanceof ErrorResponse ? -1 : 1);
                        refreshMessage(data);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks history ready even for an empty page. Each record is converted into the page list,
     * role 1 or 2 records track the last human-side item, and an empty ticket or agent id on
     * chatInfo is filled from the last role 2 user. The divider and the page are then posted in
     * that order, both at the front, so the page sits above the divider and the divider stays
     * between history and live messages.
     */
    private void handleMessageHistory(BaseResponse response) {
        if (response instanceof MessageResponse) {
            MessageResponse resp = (MessageResponse) response;
            if (resp.getBody() == null) {
                return;
            }
            List<MessageResponse.Body.Record> list = resp.getBody().getRecordList();
            historyReady = true;
            if (list == null || list.size() == 0) {
                return;
            }
            List<Object> history = new ArrayList<>();
            String ticket = null;
            String nickname = null;
            Object lastHumanData = null;
            for (MessageResponse.Body.Record record : list) {
                // convertRecord appends its items to history itself and returns the bubble, or
                // null.
                Object data = convertRecord(history, record);
                // Roles 1 and 2 both move lastHumanData; only role 2 supplies avatar and nickname.
                // The last matching record wins. A record without a user, which convertRecord
                // skips, is skipped here too.
                if (!humanMatched && record != null && record.getUser() != null) {
                    MessageResponse.Body.Record.User user = record.getUser();
                    int role = user.getRole();
                    switch (role) {
                        case 1:
                            lastHumanData = data;
                            break;
                        case 2:
                            lastHumanData = data;
                            ticket = user.getIcon();
                            nickname = user.getNickname();
                            break;
                    }
                }
            }
            if (chatInfo != null && TextUtils.isEmpty(chatInfo.resolveTicket()) && ticket != null) {
                chatInfo.setTicket(ticket);
            }
            if (chatInfo != null && TextUtils.isEmpty(chatInfo.getAgentId()) && nickname != null) {
                chatInfo.setAgentId(nickname);
            }
            // Reported once per repository as read under HUMAN, whatever the current action.
            if (!humanMatched && lastHumanData != null && lastHumanData instanceof BaseData) {
                reportHistory((BaseData) lastHumanData, true, ChatAction.HUMAN);
                humanMatched = true;
                clearBadge();
            }
            prependMessage(historyDivider);
            prependMessages(history);
        }
    }

    /**
     * Skipped when chatInfo is null.
     */
    private void addBaseData(BaseData data, boolean isRead) {
        if (chatInfo != null) {
            reportHistory(data, isRead, chatInfo.getAction());
        }
    }

    /**
     * Fields are read from chatInfo when the runnable runs, not at call time, so avatar and
     * nickname reflect any ticket or agent id set meanwhile; the nickname joins agent name and
     * agent id.
     */
    private void reportHistory(final BaseData data, final boolean isRead, final ChatAction action) {
        ChatExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (notifyListener != null && chatInfo != null) {
                    String nickname = (chatInfo.getAgentName() + chatInfo.getAgentId());
                    HistoryMessage message = new HistoryMessage();
                    message.setAvatar(chatInfo.resolveTicket());
                    message.setNickname(nickname);
                    message.setTime(data.getTime());
                    message.setContent(data.getContent());
                    message.setAction(action);
                    message.setBrandId(chatInfo.getGroupId());
                    message.setSkillId(chatInfo.getQueueId());
                    message.setHasRead(isRead);
                    notifyListener.onMessageAdded(message);
                }
            }
        });
    }

    /**
     * Role 1 records become right-hand bubbles marked sent (1) with no divider. Any other role
     * gives a time divider followed by a left-hand bubble whose avatar falls back to chatInfo's
     * ticket. A missing detail, user, content or picture URL, or another message type, adds
     * nothing and returns null.
     */
    private Object convertRecord(List<Object> list, MessageResponse.Body.Record record) {
        if (record == null) {
            return null;
        }
        if (record.getDetail() == null || record.getUser() == null) {
            return null;
        }
        if (record.getUser().getRole() == 1) {
            String msgType = record.getDetail().getMsgType();
            if ("text".equals(msgType) && record.getDetail().getContent() != null) {
                TextRight.Data data = new TextRight.Data();
                data.setTime(record.getDetail().getCreateTime());
                data.setContent(record.getDetail().getContent());
                data.setSendStatus(1);
                list.add(data);
                return data;
            } else if ("image".equals(msgType) && record.getDetail().getPicUrl() != null) {
                ImageRight.Data data = new ImageRight.Data();
                data.setGroupId(chatInfo.getGroupId());
                data.setQueueId(chatInfo.getQueueId());
                data.setImageUrl(record.getDetail().getPicUrl()); // image path
                data.setSendStatus(1);
                list.add(data);
                return data;
            }
        } else {
            String msgType = record.getDetail().getMsgType();
            if ("text".equals(msgType) && record.getDetail().getContent() != null) {
                TextLeft.Data data = new TextLeft.Data();
                data.setContent(record.getDetail().getContent());
                data.setTime(record.getDetail().getCreateTime());
                String icon = record.getUser().getIcon();
                data.setAvatar(icon == null ? chatInfo.resolveTicket() : icon);

                Time.Data divider = new Time.Data();
                divider.setTime(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(record.getDetail().getCreateTime()));
                list.add(divider);
                list.add(data);
                return data;
            } else if ("image".equals(msgType) && record.getDetail().getPicUrl() != null) {
                ImageLeft.Data data = new ImageLeft.Data();
                data.setImageUrl(record.getDetail().getPicUrl());
                String icon = record.getUser().getIcon();
                data.setAvatar(icon == null ? chatInfo.resolveTicket() : icon);

                Time.Data divider = new Time.Data();
                divider.setTime(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(record.getDetail().getCreateTime()));
                list.add(divider);
                list.add(data);
                return data;
            }
        }
        return null;
    }

}
