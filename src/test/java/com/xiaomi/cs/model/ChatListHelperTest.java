/*
 * Checks that ChatListHelper merges local history with the server's chat list, and that marking a
 * chat read removes it from both. The test seeds the remote list by having an agent write through
 * agentWrites and adds two local messages to HistoryRepository. It then reads the merged list
 * through rows, which has the helper share its list and reads the shared value back, as the host
 * does. remoteList queries the chat-list endpoint directly, so the server side can be checked
 * after markAsRead. agentWrites and remoteList read the account id from XmPluginHostApi, so it has
 * to be set before either runs.
 */
package com.xiaomi.cs.model;

import static com.xiaomi.cs.core.chat.data.source.HistoryRepositoryTest.message;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.cs.Backend;
import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.chat.data.source.HistoryRepository;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.model.pojo.recent.RecentMsgDao;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class ChatListHelperTest {
    private static final String UID = "20002";

    @Test
    public void localHistoryIsMergedWithTheRemoteListAndMarkAsReadDeletesBoth() throws Exception {
        // The session match in agentWrites and the uid sent by remoteList both use this account
        // id, so it is set first.
        XmPluginHostApi.instance().accountId = UID;
        String sessionId = agentWrites("g3", "q31", "remote newer");
        // The local messages are a minute older than the agent's reply, and the g1 one is a second
        // older again; the test expects the remote g3 row first and the g1 row second.
        long old = System.currentTimeMillis() - 60000;
        HistoryRepository.getInstance().onMessageAdded(message("g3", "q31", ChatAction.HUMAN, "local older", old));
        HistoryRepository.getInstance().onMessageAdded(message("g1", "q1", ChatAction.HUMAN, "local only", old - 1000));

        ChatListHelper helper = ChatListHelper.getInstance();
        helper.fetchChatList();
        // fetchChatList works in the background, so the test polls. Three inputs give two rows
        // because the local g3/q31 message and the remote row become one row.
        Backend.await(() -> rows(helper).size() == 2 && rows(helper).get(0).getBoolean("isRemote"));
        assertEquals("remote newer", rows(helper).get(0).getString("content"));
        assertEquals("local only", rows(helper).get(1).getString("content"));
        // The agent wrote once, so one unread message is expected before any badge is set.
        assertEquals(1, rows(helper).get(0).getInt("unreadCount"));
        // A badge the host sets for g3 is expected to replace that row's unread count; this also
        // happens in the background, so it is polled.
        XmPluginHostApi.instance().setBadge("MCBT_SERVICE_ONLINE", "g3", 4);
        Backend.await(() -> rows(helper).get(0).getInt("unreadCount") == 4);

        // The shared list loses the row at once, while the server list and the local DAO are
        // emptied in the background. The g1 local record is untouched, so the DAO keeps exactly
        // one entry.
        helper.markAsRead("g3", "q31");
        assertEquals(1, rows(helper).size());
        Backend.await(() -> remoteList().size() == 0 && RecentMsgDao.get().size() == 1);
        // Closes the agent-side session that agentWrites opened.
        Backend.agent("quit", "sessionId", sessionId);
    }

    /** The list as the host gets it. */
    @SuppressWarnings("unchecked")
    private static List<Bundle> rows(ChatListHelper helper) {
        // Publishing first makes the shared value below reflect the helper's current state rather
        // than an earlier share.
        helper.shareChatList();
        return (List<Bundle>) XmPluginHostApi.instance().getSharedValue("send_chatMsg/chatList", null);
    }

    /** Opens a session of the host's account, queues it for the skill until an agent joins, and has the agent write. */
    public static String agentWrites(String groupId, String skill, String text) throws Exception {
        Request ws = new Request.Builder().url(Backend.start() + "/ws").build();
        // The listener ignores every event: the socket only carries the two requests, and the
        // session id is found through the agent side instead.
        WebSocket socket = new OkHttpClient().newWebSocket(ws, new WebSocketListener() {
        });
        // Open goes before queue on the same socket, so the queue request refers to the session
        // just opened.
        socket.send(GsonUtils.toJson(RequestFactory.createOpenRequest(groupId, null)));
        socket.send(GsonUtils.toJson(RequestFactory.createQueueRequest(skill)));
        // A one-element array, so the polling lambda can store the id it finds.
        String[] id = new String[1];
        Backend.await(() -> {
            for (JsonElement s : JsonParser.parseString(Backend.agent("sessions")).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject session = s.getAsJsonObject();
                // A session matches when it belongs to the host's account and is in phase HUMAN.
                // If several match, the last one in the list wins.
                if (XmPluginHostApi.instance().getAccountId().equals(session.get("uid").getAsString()) && "HUMAN".equals(session.get("phase").getAsString())) {
                    id[0] = session.get("sessionId").getAsString();
                }
            }
            return id[0] != null;
        });
        Backend.agent("send", "sessionId", id[0], "content", text);
        // Closes with the normal close code 1000 after the agent's message. The id is returned so
        // the caller can quit the session later.
        socket.close(1000, null);
        return id[0];
    }

    /** The replacement's chat list of the host's account. */
    public static List<JsonElement> remoteList() throws Exception {
        Request request = new Request.Builder().url(Backend.start() + "/api/closeLoop/getChatList")
                .post(new FormBody.Builder().add("uid", XmPluginHostApi.instance().getAccountId()).build()).build();
        // try-with-resources closes the response. The reply's data array comes back as a list, and
        // the parse throws if the reply has no data array.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data").asList();
        }
    }
}
