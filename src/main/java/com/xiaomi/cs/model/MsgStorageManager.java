/*
 * Persists customer-service chat traffic and reads it back for the list and the chat screen. Sent
 * text or image requests and received text or image responses are each written twice: a RecentMsg
 * summary through updateOrInsert and a ChatMsg in the message log, keyed by group and receiver or
 * queue id. loadRecentChats turns the summaries into list rows for CustomerServiceAdapter, and
 * loadChatMessages turns the log into chat UI items with a goods card at the end. clearChat
 * removes a conversation from both stores and from the live WebSocket bundle.
 */
package com.xiaomi.cs.model;

import android.text.TextUtils;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.feedback.CustomerServiceAdapter;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.pojo.send.content.Image;
import com.xiaomi.cs.gson.pojo.send.content.Text;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.model.pojo.msg.ChatMsg;
import com.xiaomi.cs.model.pojo.msg.ChatMsgDao;
import com.xiaomi.cs.model.pojo.recent.RecentMsg;
import com.xiaomi.cs.model.pojo.recent.RecentMsgDao;
import com.xiaomi.cs.network.websocket.WebSocketBundle;
import com.xiaomi.cs.network.websocket.WebSocketManager;
import com.xiaomi.cs.utils.Utils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.daldavex.easychat.kit.KitCard;
import org.daldavex.easychat.kit.KitImageLeft;
import org.daldavex.easychat.kit.KitImageRight;
import org.daldavex.easychat.kit.KitTextLeft;
import org.daldavex.easychat.kit.KitTextRight;
import org.daldavex.easychat.kit.KitTime;
import org.daldavex.easychat.ui.IChatHandler;

public class MsgStorageManager {

    /**
     * Only a SendRequest whose content type is Text or Image is stored; any other request is
     * ignored.
     */
    public static void saveSendMsg(WebSocketBundle bundle, String groupId, String receiverId, BaseRequest request) {
        if (request instanceof SendRequest) {
            CustomerServiceBean serviceBean;
            try {
                // Works on a copy so that clearing goods and order below leaves the bundle's own
                // bean unchanged; a failed clone skips the save.
                serviceBean = (CustomerServiceBean) bundle.getServiceBean().clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }
            // Traffic whose groupId is null or differs from the bundle's service group is not
            // stored.
            if (groupId == null || !groupId.equals(serviceBean.getGroupId())) {
                LogUtils.d("dev4821", "groupId不一致, ignore");
                return;
            }

            // Plain concatenation of queue and content names; loadRecentChats shows it as the row
            // title.
            String brandName = bundle.getQueueName() + bundle.getContentName();
            String avatar = bundle.getAgentAvatar();

            Class<?> clz = ((SendRequest) request).getType();
            if (clz == Text.class || clz == Image.class) {
                // Stored type codes: 1 for text, 2 for image; loadChatMessages skips 0 and draws
                // the others by these codes.
                int msgType = 0;
                String msg = null;
                String summary = null;
                String senderId = XmPluginHostApi.instance().getAccountId();
                // A sent message is stamped with the host's server time at save.
                long serverTime = XmPluginHostApi.instance().getServerTime();
                if (clz == Text.class) {
                    msgType = 1;
                    msg = ((Text) ((SendRequest) request).getContent()).getContent();
                    summary = msg;
                } else if (clz == Image.class) {
                    msgType = 2;
                    msg = ((Image) ((SendRequest) request).getContent()).getPicUrl();
                    // the recent list shows a placeholder instead of the picture url
                    summary = "[图片]";
                }

                // Goods and order are dropped before the bean is serialised, so the stored JSON
                // carries neither.
                serviceBean.setGoods(null);
                serviceBean.setOrder(null);
                RecentMsg recentMsg= new RecentMsg(GsonUtils.toJson(serviceBean), groupId, receiverId,
                        senderId, avatar, brandName, summary, serverTime);
                RecentMsgDao.updateOrInsert(recentMsg);

                // The request id serves as the message id, and the sender flag makes
                // loadChatMessages draw it on the right.
                ChatMsg chatMsg = new ChatMsg(groupId, receiverId, senderId, msg, request.getHeader().getRequestId(), serverTime);
                chatMsg.setSender(true);
                chatMsg.setMsgType(msgType);
                LogUtils.d("dev4821", "saveSend:" + chatMsg);
                ChatMsgDao.insert(chatMsg);
            }
        }
    }

    /**
     * Mirrors saveSendMsg for incoming traffic: any response passes the checks, but only
     * SendResponse and ImageResponse are stored.
     */
    public static void saveResponseMsg(WebSocketBundle bundle, String groupId, String receiverId, BaseResponse response) {
        CustomerServiceBean serviceBean;
        try {
            serviceBean = (CustomerServiceBean) bundle.getServiceBean().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return;
        }
        if (groupId == null || !groupId.equals(serviceBean.getGroupId())) {
            LogUtils.d("dev4821", "groupId不一致, ignore");
            return;
        }

        String brandName = bundle.getQueueName() + bundle.getContentName();
        String avatar = bundle.getAgentAvatar();

        Class<?> clz = response.getClass();
        if (clz == SendResponse.class || clz == ImageResponse.class) {
            int msgType = 0;
            String msg = null;
            String summary = null;
            long time = 0;
            String senderId = XmPluginHostApi.instance().getAccountId();
            if (clz == SendResponse.class) {
                SendResponse.Body body = ((SendResponse) response).getBody();
                // Received messages take their time from the body's createTime, not from local
                // server time.
                time = body.getCreateTime();
                summary = body.getContent();
                msgType = 1;
                msg = summary;
            } else if (clz == ImageResponse.class) {
                time = ((ImageResponse) response).getBody().getCreateTime();
                // the recent list shows a placeholder instead of the picture url
                summary = "[图片]";
                msg = ((ImageResponse) response).getBody().getImage().getPicUrl();
                msgType = 2;
            }

            serviceBean.setGoods(null);
            serviceBean.setOrder(null);
            RecentMsg recentMsg= new RecentMsg(GsonUtils.toJson(serviceBean), groupId, receiverId,
                    senderId, avatar, brandName, summary, time);
            RecentMsgDao.updateOrInsert(recentMsg);

            ChatMsg chatMsg = new ChatMsg(groupId, receiverId, senderId, msg, response.getHeader().getMessageId(), time);
            // Marked as not sent by the user, so it is drawn on the left; the agent avatar saved
            // here is the fallback used when loading.
            chatMsg.setSender(false);
            chatMsg.setMsgType(msgType);
            chatMsg.setAvatar(bundle.getAgentAvatar());
            LogUtils.d("dev4821", "saveResp:" + chatMsg);
            ChatMsgDao.insert(chatMsg);
        }
    }

    /**
     * Returns null, not an empty list, when there are no recent records, which makes updateItems
     * show only the presets.
     */
    public static List<CustomerServiceAdapter.ChatBean> loadRecentChats() {
        List<RecentMsg> recentMsgs = RecentMsgDao.get();
        List<CustomerServiceAdapter.ChatBean> chatBeans = null;
        if (recentMsgs != null && recentMsgs.size() > 0) {
            chatBeans = new ArrayList<>(recentMsgs.size());
            for (RecentMsg m : recentMsgs) {
                CustomerServiceAdapter.ChatBean chatBean = new CustomerServiceAdapter.ChatBean();
                chatBean.setGroupId(m.getGroupId());
                // The stored group id fills both fields; accountGroupId and queueId are what the
                // adapter's delete passes to clearChat.
                chatBean.setAccountGroupId(m.getGroupId());
                chatBean.setQueueId(m.getQueueId());
                chatBean.setHidden(true);
                chatBean.setState(0);
                chatBean.setClickable(false);
                // Must equal the adapter's TYPE_CHAT so the row gets a chat holder and the
                // long-press delete.
                chatBean.setType(5);
                chatBean.setImageUrl(m.getAvatar());
                chatBean.setTitle(m.getBrandName());
                chatBean.setMessage(m.getMessage());
                chatBean.setTime(m.getTime());

                // Parsing can yield null, in which case the row carries no service bean; every
                // parsed bean has clickFrom set to -1.
                CustomerServiceBean serviceBean = GsonUtils.fromJson(m.getCustomerService(), CustomerServiceBean.class);
                if (serviceBean != null) {
                    serviceBean.setClickFrom(-1);
                }
                chatBean.setCustomerService(serviceBean);
                chatBeans.add(chatBean);
            }
        }

        return chatBeans;
    }

    /**
     * Clears the message log and recent summary first, then any messages held by a live bundle for
     * the same group and queue.
     */
    public static void clearChat(String groupId, String queueId) {
        RecentMsgDao.deleteAll(groupId, queueId);
        ChatMsgDao.deleteAll(groupId, queueId);
        WebSocketBundle bundle = WebSocketManager.getInstance().getBundle(groupId, queueId);
        if (bundle != null) {
            bundle.clearMessages();
        }
    }

    /**
     * Returns null unless the bean, its queueId, a non-empty message log and a live bundle all
     * exist; the bundle supplies the current agent avatar.
     */
    public static List<IChatHandler.Data> loadChatMessages(CustomerServiceBean serviceBean, String groupId) {
        List<IChatHandler.Data> dataList = null;
        if (serviceBean != null) {
            String queueId = serviceBean.getQueueId();
            if (queueId != null) {
                List<ChatMsg> list = ChatMsgDao.get(groupId, queueId);
                if (list != null && list.size() != 0) {
                    WebSocketBundle bundle = WebSocketManager.getInstance().getBundle(groupId, queueId);
                    if (bundle != null) {
                        dataList = new ArrayList<>();
                        for (ChatMsg m : list) {
                            int msgType = m.getMsgType();
                            // Type 0 marks a record that is neither text nor image and produces no
                            // item.
                            if (msgType == 0) continue;

                            if (m.isSender()) {
                                if (msgType == 1) {
                                    KitTextRight.RightTextData textData = new KitTextRight.RightTextData();
                                    textData.setTime(m.getTime());
                                    textData.setText(Utils.formatText(PluginUtils.pluginContext, m.getMsg()));
                                    // Every stored sent message is shown with status 1.
                                    textData.setStatus(1);
                                    dataList.add(textData);
                                } else if (msgType == 2) {
                                    KitImageRight.Data data = new KitImageRight.Data();
                                    data.setSenderId(groupId);
                                    data.setReceiverId(queueId);
                                    data.setSource(m.getMsg(), false);
                                    data.setStatus(1);
                                    dataList.add(data);
                                }
                            } else {
                                // Each received message gets its own time row before it, formatted
                                // as month, day and 24-hour time with seconds; sent messages get
                                // none.
                                KitTime.TimeData timeData = new KitTime.TimeData();
                                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());
                                timeData.setText(formatter.format(m.getTime()));
                                dataList.add(timeData);

                                // The bundle's current agent avatar wins; the avatar stored with the
                                // message is only a fallback when it is empty.
                                String avatar = bundle.getAgentAvatar();
                                if (TextUtils.isEmpty(avatar)) {
                                    avatar = m.getAvatar();
                                }
                                if (msgType == 1) {
                                    KitTextLeft.LeftTextData textData = new KitTextLeft.LeftTextData();
                                    textData.setText(Utils.formatText(PluginUtils.pluginContext, m.getMsg()));
                                    textData.setImageUrl(avatar);
                                    dataList.add(textData);
                                } else if (msgType == 2) {
                                    KitImageLeft.LeftImageData data = new KitImageLeft.LeftImageData();
                                    data.setPicUrl(m.getMsg());
                                    data.setAvatarUrl(avatar);
                                    dataList.add(data);
                                }
                            }
                        }

                        // The goods card, when there is one, comes after all messages.
                        appendGoodsCard(serviceBean, groupId, dataList);
                    }
                }
            }
        }

        return dataList;
    }

    private static void appendGoodsCard(CustomerServiceBean serviceBean, String groupId, List<IChatHandler.Data> dataList) {
        // No card for group "0", for a bean without goods, or when the requested groupId differs
        // from the bean's group; a bean restored from saved JSON has no goods, since the saves
        // clear them.
        if (!"0".equals(serviceBean.getGroupId()) && serviceBean.getGoods() != null
                && groupId.equals(serviceBean.getGroupId())) {
            CustomerServiceBean.Goods goods = serviceBean.getGoods();

            KitCard.Data cardData = new KitCard.Data();
            cardData.setCover(goods.getCover());
            cardData.setPrice(goods.getPrice());
            cardData.setName(goods.getName());
            cardData.setUrl(goods.getUrl());
            dataList.add(cardData);
        }
    }
}
