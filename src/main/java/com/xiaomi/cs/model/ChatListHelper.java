package com.xiaomi.cs.model;

import android.os.Bundle;

import com.xiaomi.cs.core.chat.data.source.HistoryListener;
import com.xiaomi.cs.core.chat.data.source.HistoryMessage;
import com.xiaomi.cs.core.chat.data.source.HistoryRepository;
import com.xiaomi.cs.gson.pojo.chatlist.ChatBaseResponse;
import com.xiaomi.cs.gson.pojo.chatlist.ChatListResponse;
import com.xiaomi.cs.network.gohttp.GoCallback;
import com.xiaomi.cs.network.gohttp.GoFailure;
import com.xiaomi.cs.network.http.API;
import com.xiaomi.plugin.RedpointManager;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that merges local history and the remote chat list into chatBundles. Each
 * row is unique by groupId plus skillId, rows are kept newest first, and every change is pushed to
 * JS as nativeMsg_onChatUpdate. The collections have no locking and are changed from listener and
 * network callbacks.
 */
public class ChatListHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built helper.
     */
    private static volatile ChatListHelper instance;

    /**
     * Keeps fetchChatList to one request at a time; both callbacks reset it so a failure does not
     * block later fetches.
     */
    private boolean loading = false;
    //获取远程会话列表数据
    private List<ChatListResponse.Data> remoteChatData;

    //历史数据加载完毕
    private boolean historyLoaded = false;
    //显示于聊天列表的bundle数据
    private List<Bundle> chatBundles = new ArrayList<>();
    //groupId为key保存消息id
    private Map<String, String> groupIdToMsgId = new HashMap<>();
    //groupId为key保存未读消息id
    private Map<String, String> unreadMsgIds = new HashMap<>();
    //groupId为key保存未读消息详细信息
    private Map<String, Bundle> unreadBundles = new HashMap<>();

    private List<HistoryMessage> historyMessages = new ArrayList<>();

    private HistoryListener historyListener;

    private ChatListHelper() {
        // Seeds with whatever the repository already holds, but rebuildChatList ignores it until
        // onHistoryLoaded sets historyLoaded.
        historyMessages.addAll(HistoryRepository.getInstance().getHistoryMessages());
        historyListener = new HistoryListener() {
            @Override
            public void onHistoryLoaded(List<HistoryMessage> data) {
                // Must be set before the rebuild, which returns early while it is false.
                historyLoaded = true;
                historyMessages.clear();
                historyMessages.addAll(data);
                rebuildChatList();
                notifyChatUpdate();
            }
        };
        HistoryRepository.getInstance().addListener(historyListener);
        XmPluginHostApi.instance().addBadgeUpdateListener(new RedpointManager.BadgeUpdateListener() {
            @Override
            public void onUpdate() {
                for (Bundle bundle : chatBundles) {
                    String groupId = bundle.getString("groupId");
                    if (groupId != null) {
                        bundle.putInt("unreadCount", XmPluginHostApi.instance().getBadgeCount("MCBT_SERVICE_ONLINE", groupId));
                    }
                }
                notifyChatUpdate();
            }
        });
    }

    public static ChatListHelper getInstance() {
        if (instance == null) {
            synchronized (ChatListHelper.class) {
                if (instance == null) {
                    instance = new ChatListHelper();
                }
            }
        }
        return instance;
    }

    public static void release() {
        // getInstance creates a helper if none exists. After this, the next getInstance builds a
        // fresh one.
        if (getInstance().historyListener != null) {
            HistoryRepository.getInstance().removeListener(getInstance().historyListener);
        }
        instance = null;
    }

    /**
     * Only remote type-1 unread records are stored here; null for any other group.
     */
    public Bundle getChatBundle(String groupId) {
        return unreadBundles.get(groupId);
    }


    /**
     * @param :根据id查询bundle
     */
    public Bundle findBundleByGroupId(String groupId) {
        if (groupId == null) {
            return null;
        }
        if (chatBundles == null) {
            return null;
        }
        for (Bundle b : chatBundles) {
            if (android.text.TextUtils.equals(groupId, b.getString("groupId"))) {
                return b;
            }
        }
        return null;
    }

    /**
     * 移除该会话
     *
     * @param groupId
     */
    public void markAsRead(final String groupId, String skillId) {
        if (groupId == null) {
            return;
        }
        // The row is dropped locally first. Listeners are notified here only when deleteChat
        // returns false.
        removeBundles(groupId);
        if (!HistoryRepository.getInstance().deleteChat(groupId, skillId)) {
            notifyChatUpdate();
        }
        String msgId = groupIdToMsgId.get(groupId);
        if (msgId == null) {
            return;
        }
        // The remote delete happens only when the last remote merge gave this group a msgId. The
        // mapping is dropped only on code 0, so after a failure a later call can retry.
        API.deleteChat(msgId, new GoCallback<ChatBaseResponse>() {
            @Override
            public void onSuccess(String tag, ChatBaseResponse response) {
                if (response != null && response.getCode() == 0) {
                    groupIdToMsgId.remove(groupId);
                }
            }

            @Override
            public void onFailure(String tag, GoFailure failure) {

            }
        });

    }

    private void removeBundles(String groupId) {
        Iterator<Bundle> it = chatBundles.iterator();
        while (it.hasNext()) {
            Bundle bundle = it.next();
            if (android.text.TextUtils.equals(groupId, bundle.getString("groupId"))) {
                it.remove();
            }
        }
    }

    /**
     * 确认消息已读
     *
     * @param groupId
     */
    public void acknowledgeUnread(final String groupId) {
        if (groupId == null) {
            return;
        }
        // No-op unless the last remote merge found this group unread; the id is dropped only on
        // code 0.
        String msgId = unreadMsgIds.get(groupId);
        if (msgId == null) {
            return;
        }
        API.markRead(msgId, new GoCallback<ChatBaseResponse>() {
            @Override
            public void onSuccess(String tag, ChatBaseResponse response) {
                if (response != null && response.getCode() == 0) {
                    unreadMsgIds.remove(groupId);
                }
            }

            @Override
            public void onFailure(String tag, GoFailure failure) {

            }
        });
    }

    public void shareChatList() {
        // Copies the list so the host gets its own ArrayList; the Bundles inside are still shared.
        ArrayList<Bundle> arrayList = new ArrayList<>(chatBundles);
        XmPluginHostApi.instance().setSharedValue("send_chatMsg", "chatList", arrayList);
    }

    public void fetchChatList() {
        if (loading) {
            return;
        }
        loading = true;
        API.getChatList(new GoCallback<ChatListResponse>() {
            @Override
            public void onSuccess(String tag, ChatListResponse response) {
                loading = false;
                if (response != null) {
                    // If history is not loaded yet, the rebuild returns early and this data stays
                    // pending until onHistoryLoaded rebuilds.
                    remoteChatData = response.getData();
                    rebuildChatList();
                    notifyChatUpdate();
                }
            }

            @Override
            public void onFailure(String tag, GoFailure failure) {
                loading = false;
                // On failure the list is rebuilt from history and any pending remote data, without
                // a JS notification.
                rebuildChatList();
            }
        });
    }

    private void notifyChatUpdate() {
        LogUtils.d(getClass().getName(), "nativeMsg_onChatUpdate");
        Map map = new HashMap();
        map.put("code", 0);
        XmPluginHostApi.instance().sendJsEvent("nativeMsg_onChatUpdate", map);
    }

    /**
     * Local records are applied first, then the remote list is merged over them, then the rows are
     * sorted.
     */
    private void rebuildChatList() {
        if (!historyLoaded) {
            return;
        }
        for (HistoryMessage record : historyMessages) {
            long timestamp = record.getTime();
            String groupId = record.getBrandId();
            String skillId = record.getSkillId();
            String avatar = record.getAvatar();
            String nickname = record.getNickname();
            String content = record.getContent() != null ? record.getContent().toString() : null;
            boolean hasRead = record.isHasRead();
            // The local badge is 1 when unread and 0 when read; unreadCount is read back from the
            // host, not assumed.
            XmPluginHostApi.instance().setBadge("MCBT_SERVICE_ONLINE", groupId, hasRead ? 0 : 1);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRemote", false);
            bundle.putString("groupId", groupId);
            bundle.putString("skillId", skillId);
            bundle.putString("avatar", avatar);
            bundle.putString("nickname", nickname);
            bundle.putString("content", content);
            bundle.putLong("time", timestamp);
            bundle.putInt("unreadCount", XmPluginHostApi.instance().getBadgeCount("MCBT_SERVICE_ONLINE", groupId));
            addOrUpdateBundle(bundle);
        }

        // 融合历史数据
        if (remoteChatData != null) {
            // Both id maps are rebuilt from each remote merge. unreadBundles is not cleared, so
            // its entries outlive later merges.
            unreadMsgIds.clear();
            groupIdToMsgId.clear();
            LogUtils.d(getClass().getName(), "msgIdMapUnread clear");
            for (ChatListResponse.Data remoteRecord : remoteChatData) {
                long timestamp = remoteRecord.getTime();
                boolean hasRead = Boolean.valueOf(remoteRecord.getHasRead());
                String groupId = remoteRecord.getGroupId();
                String skillId = remoteRecord.getSkillId();
                String avatar = remoteRecord.getAvatar();
                String nickname = remoteRecord.getGroupName();
                String content = remoteRecord.getDesc();
                String msgId = String.valueOf(remoteRecord.getId());
                groupIdToMsgId.put(groupId, msgId);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRemote", true);
                bundle.putString("groupId", groupId);
                bundle.putString("skillId", skillId);
                bundle.putString("avatar", avatar);
                bundle.putString("nickname", nickname);
                bundle.putString("content", content);
                bundle.putLong("time", timestamp);

                // Stays true when no row exists yet for this groupId and skillId.
                boolean isNew = true;

                for (Bundle exist : chatBundles) {
                    if (android.text.TextUtils.equals(exist.getString("groupId"), groupId)
                            && android.text.TextUtils.equals(exist.getString("skillId"), skillId)) {
                        // This is the same test addOrUpdateBundle applies later; here it only
                        // decides the badge.
                        isNew = isNewerMessage(bundle, exist);
                        break;
                    }
                }

                int type = remoteRecord.getType();
                // Remote unread, type 1: remember the msgId for acknowledgeUnread and the details
                // for getChatBundle.
                if (type == 1 && !hasRead) {
                    unreadMsgIds.put(groupId, msgId);
                    Bundle unread = new Bundle();
                    unread.putString("avatar", avatar);
                    unread.putString("content", content);
                    unread.putLong("time", timestamp);
                    unreadBundles.put(groupId, unread);
                } else if (type == 1) {
                    if (isNew) {
                        XmPluginHostApi.instance().setBadge("MCBT_SERVICE_ONLINE", groupId, 0);
                        bundle.putInt("unreadCount", XmPluginHostApi.instance().getBadgeCount("MCBT_SERVICE_ONLINE", groupId));
                        isNew = false;
                    }

                }

                // Any other newer record marks the group with one unread.
                if (isNew) {
                    XmPluginHostApi.instance().setBadge("MCBT_SERVICE_ONLINE", groupId, 1);
                    bundle.putInt("unreadCount", XmPluginHostApi.instance().getBadgeCount("MCBT_SERVICE_ONLINE", groupId));
                }

                addOrUpdateBundle(bundle);
            }
            // Cleared once merged so later rebuilds, such as a history reload, do not apply the
            // same remote list again.
            remoteChatData = null;
        }
        sortChatList();
    }

    /**
     * An existing row is replaced only when isNewerMessage says so; otherwise it stays, although a
     * remote nickname is still copied onto it. Only the first matching row is considered.
     */
    private void addOrUpdateBundle(Bundle bundle) {
        final String groupId = bundle.getString("groupId");
        final String skillId = bundle.getString("skillId");
        boolean isRemote = bundle.getBoolean("isRemote");
        boolean isNew = true;
        Iterator<Bundle> it = chatBundles.iterator();
        while (it.hasNext()) {
            Bundle exist = it.next();
            if (!android.text.TextUtils.equals(exist.getString("groupId"), groupId)
                    || !android.text.TextUtils.equals(exist.getString("skillId"), skillId)) {
                continue;
            }
            if (isRemote) {
                String nickname = bundle.getString("nickname");
                if (!android.text.TextUtils.equals(nickname, exist.getString("nickname"))) {
                    exist.putString("nickname", nickname);
                }
            }
            isNew = isNewerMessage(bundle, exist);
            if(isNew) {
                it.remove();
            }
            break;
        }
        if (isNew) {
            chatBundles.add(bundle);
        }
    }

    /**
     * Newer means a time not earlier and different content. With an existing row at time 100
     * holding "hi": (100,"yo") is newer; (200,"hi") is not; (50,"yo") is not.
     */
    private boolean isNewerMessage(Bundle newMessage, Bundle exist) {
        long time = newMessage.getLong("time");
        long existTime = exist.getLong("time");
        if (time >= existTime) {
            final String content = newMessage.getString("content");
            final String existContent = exist.getString("content");
            if (!android.text.TextUtils.equals(content, existContent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts newest first. Returning the sign instead of (int) difference avoids truncation: a gap
     * of 4294967296 ms cast to int would be 0.
     */
    private void sortChatList() {
        Collections.sort(chatBundles, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Bundle bundle1 = (Bundle) o1;
                Bundle bundle2 = (Bundle) o2;
                long t2 = bundle2.getLong("time");
                long t1 = bundle1.getLong("time");
                long difference = t2 - t1;
                if (difference == 0) {
                    return 0;
                }
                return difference > 0 ? 1 : -1;
            }
        });
    }


}
