/*
 * Runs a WebSocketStation with the processor chain that ChatManager adds, ending with a recording
 * processor, against the test Backend. Each test uses its own group name so that saved ChatInfo
 * values and server sessions do not mix. The recording processor keeps the parsed frames that
 * reach it, the outgoing messages and the action changes, and the tests poll these lists through
 * Backend.await. tearDown sends an over request while still connected and waits for NOT_CONNECTED
 * before it clears the processors and disconnects.
 */
package com.xiaomi.cs.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.xiaomi.cs.Backend;
import com.xiaomi.cs.core.chat.data.source.ChatDataSource;
import com.xiaomi.cs.core.chat.processor.AccessHumanProcessor;
import com.xiaomi.cs.core.chat.processor.AddRecordProcessor;
import com.xiaomi.cs.core.chat.processor.HeartProcessor;
import com.xiaomi.cs.core.chat.processor.JoinProcessor;
import com.xiaomi.cs.core.chat.processor.NetworkProcessor;
import com.xiaomi.cs.core.chat.processor.OpenProcessor;
import com.xiaomi.cs.core.chat.processor.QuitProcessor;
import com.xiaomi.cs.core.chat.processor.RetryProcessor;
import com.xiaomi.cs.core.chat.processor.SendProcessor;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.pojo.stat.Info;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.gson.util.TypeUtils;
import com.xiaomi.cs.network.gohttp.GoHttp;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The station with the processors ChatManager adds, against the backend replacement; one group per test. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketStationTest {
    /**
     * Copy-on-write lists let the station's callbacks append while the test thread reads them
     * inside await conditions.
     */
    private final List<BaseResponse> received = new CopyOnWriteArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<ChatAction> actions = new CopyOnWriteArrayList<>();
    /**
     * Assigned by the skill callback away from the test thread; volatile so that the await
     * condition sees the new list.
     */
    private volatile List<Object> skills;
    private WebSocketStation station;
    /**
     * Kept so that one test can read its private pending map by reflection.
     */
    private RetryProcessor retry;

    @Before
    public void setUp() throws Exception {
        // Starts the backend replacement before the station is created and connects.
        Backend.start();
        ChatDataSource.SkillMatchCallback callback = new ChatDataSource.SkillMatchCallback() {
            public void onMatched(List<Object> list) {
                skills = list;
            }

            public void onMatchNone() {
            }
        };
        station = WebSocketStation.create();
        station.addProcessor(new NetworkProcessor());
        station.addProcessor(new HeartProcessor());
        station.addProcessor(retry = new RetryProcessor());
        station.addProcessor(new SendProcessor(callback));
        station.addProcessor(new OpenProcessor());
        station.addProcessor(new JoinProcessor());
        station.addProcessor(new AccessHumanProcessor(callback));
        station.addProcessor(new QuitProcessor());
        station.addProcessor(new AddRecordProcessor());
        // Where ChatManager puts the repository: it sees what every processor has seen.
        station.addProcessor(new WebSocketStation.Processor() {
            protected void onMessageSent(String message) {
                sent.add(message);
            }

            protected void onActionChanged(ChatAction action) {
                actions.add(action);
            }

            public void attach(WebSocketStation station) {
            }

            public boolean handleMessage(String message) {
                received.add(TypeUtils.parseResponse(message));
                return false;
            }

            public void stop() {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Ends the server's session so agents and sessions don't carry over to other tests.
        if (info().getStatus() == ChatStatus.CONNECTED) {
            station.sendRequest(RequestFactory.createOverRequest(info().getSessionId()));
            Backend.await(() -> info().getStatus() == ChatStatus.NOT_CONNECTED);
        }
        // Processors are cleared before disconnecting, so that callbacks fired by the disconnect
        // do not reach the recorders of a finished test.
        station.clearProcessors();
        station.disconnect();
    }

    private ChatInfo info() {
        return station.getChatInfo();
    }

    /**
     * connect returns before the session opens, so the helper blocks until the status turns
     * CONNECTED.
     */
    private void connect(String group, String queue) throws Exception {
        station.connect(group, queue);
        Backend.await(() -> info().getStatus() == ChatStatus.CONNECTED);
    }

    /** Robot and agent texts (events), in order. */
    private List<SendResponse> answers() {
        List<SendResponse> list = new ArrayList<>();
        for (BaseResponse response : received) {
            if (response instanceof SendResponse && response.isEvent()) list.add((SendResponse) response);
        }
        return list;
    }

    @Test
    public void connectSavesTheServersSessionId() throws Exception {
        connect("ws-connect", "q1");
        assertNotNull(info().getSessionId());
        // ChatInfo.create with the same pair reads back the id that the station saved on open.
        assertEquals(info().getSessionId(), ChatInfo.create("ws-connect", "q1").getSessionId());
    }

    @Test
    public void textIsAckedAndTheRobotAnswers() throws Exception {
        connect("ws-text", "q1");
        // The retry processor's private map shows whether the text is waiting for its ack, keyed
        // by requestId.
        Field field = RetryProcessor.class.getDeclaredField("pendingMessages");
        field.setAccessible(true);
        Map<?, ?> pending = (Map<?, ?>) field.get(retry);
        BaseRequest text = RequestFactory.createTextRequest("你好");
        String id = text.getHeader().getRequestId();
        boolean[] stored = new boolean[1];
        // Both tasks are queued before the send runs, so the check runs before the ack can arrive.
        station.execute(() -> {
            station.sendRequest(text);
            station.execute(() -> stored[0] = pending.containsKey(id));
        });
        // By the time the robot's answer arrives, the assertions below expect the ack to have
        // removed the pending entry.
        Backend.await(() -> answers().size() == 1);

        // The entry existed right after the send and is gone after the ack, which is how an acked
        // text leaves retry.
        assertTrue(stored[0]);
        assertFalse(pending.containsKey(id));
        assertEquals("System", answers().get(0).getBody().getFromUserName());
        assertEquals("您好，请问有什么可以帮您？", answers().get(0).getBody().getContent());
    }

    @Test
    public void historyPagesBackToZero() throws Exception {
        connect("ws-history", "q1");
        // Each round waits for its answer before the next send, so the records alternate between
        // text and answer.
        for (int i = 1; i <= 6; i++) { // 12 records: each text and its robot answer
            station.sendRequest(RequestFactory.createTextRequest("第" + i + "条"));
            int answered = i;
            Backend.await(() -> answers().size() == answered);
        }
        // As ChatRepository asks: from the remark, which SendProcessor keeps.
        station.sendRequest(RequestFactory.createMessageRequest("ws-history", info().getRemark()));
        // With 12 records and a newest page of records 3 to 12, the remark "2" counts the records
        // still older than the page.
        Backend.await(() -> "2".equals(info().getRemark())); // newest page: records 3..12
        boolean[] again = new boolean[1];
        station.execute(() -> { // a second pull before the first one's reply is dropped
            station.sendRequest(RequestFactory.createMessageRequest("ws-history", info().getRemark()));
            // Only the second pull's result is kept; it is expected to be false because the first
            // pull's reply has not come back yet.
            again[0] = station.sendRequest(RequestFactory.createMessageRequest("ws-history", info().getRemark()));
        });
        Backend.await(() -> "0".equals(info().getRemark())); // records 1..2
        assertFalse(again[0]);
        // Once the remark is "0", nothing older remains, and a further pull is expected to be
        // refused.
        assertFalse(station.sendRequest(RequestFactory.createMessageRequest("ws-history", info().getRemark())));
    }

    @Test
    public void accessHumanOffersSkillsAndTheChosenOneJoins() throws Exception {
        connect("ws-human", "q2");
        // The access request makes the server offer skills, which reach the callback as Bundles
        // whose "code" is a queue id.
        station.sendRequest(RequestFactory.createAccessHumanRequest(info().getGroupId()));
        Backend.await(() -> skills != null);
        assertEquals("q1", ((Bundle) skills.get(0)).getString("code"));
        assertEquals("q2", ((Bundle) skills.get(1)).getString("code"));

        station.sendRequest(RequestFactory.createTextRequest("q2")); // as the screen sends a chosen skill
        // The queue action must be recorded before the agent's join turns the action to HUMAN.
        Backend.await(() -> actions.contains(ChatAction.HUMAN));
        assertTrue(actions.indexOf(ChatAction.HUMAN_QUEUE) >= 0);
        assertTrue(actions.indexOf(ChatAction.HUMAN_QUEUE) < actions.indexOf(ChatAction.HUMAN));

        // The session's record keeps the time of the agent's first reply.
        Backend.agent("send", "sessionId", info().getSessionId(), "content", "您好");
        // Each await waits for exactly one more agent text, so the first reply is known before the
        // second is sent.
        Backend.await(() -> agentReplies().size() == 1);
        Backend.agent("send", "sessionId", info().getSessionId(), "content", "请讲");
        Backend.await(() -> agentReplies().size() == 2);
        // The host stub records its calls as strings; the CONNECT record carries an Info JSON
        // after its prefix.
        List<String> records = XmPluginHostApi.instance().records;
        station.sendRequest(RequestFactory.createOverRequest(info().getSessionId()));
        // The over request is sent first, and the test then waits for the CONNECT record to
        // appear.
        Backend.await(() -> records.stream().anyMatch(r -> r.startsWith("addRecord CONNECT ")));
        String record = records.stream().filter(r -> r.startsWith("addRecord CONNECT ")).findFirst().get();
        assertEquals(agentReplies().get(0).getBody().getCreateTime(),
                ((Info) GsonUtils.fromJson(record.substring("addRecord CONNECT ".length()), Info.class)).getFirstResponseTime());
    }

    private List<SendResponse> agentReplies() {
        List<SendResponse> list = new ArrayList<>();
        for (SendResponse answer : answers()) {
            // Comparing the class exactly leaves out subclasses of SendResponse, and the "System"
            // sender marks robot texts rather than the agent's.
            if (answer.getClass() == SendResponse.class && !"System".equals(answer.getBody().getFromUserName())) list.add(answer);
        }
        return list;
    }

    @Test
    public void sendWhileConnectingDisconnectsAndTheLateSocketOpensNoSession() throws Exception {
        // connect starts the work and returns, so the send right after it finds no socket and
        // returns false.
        station.connect("ws-early", "q1");
        assertFalse(station.sendRequest(RequestFactory.createTextRequest("你好"))); // no socket yet
        // The refused send leaves the status at NOT_CONNECTED, and it must stay there after the
        // socket would have opened.
        assertEquals(ChatStatus.NOT_CONNECTED, info().getStatus());
        long until = System.currentTimeMillis() + 2000; // the prepare and the socket's open are long done
        Backend.await(() -> System.currentTimeMillis() > until);
        assertEquals(ChatStatus.NOT_CONNECTED, info().getStatus());
        // No message sent during the test may contain an open request, so the socket that opened
        // late started no session.
        for (String message : sent) {
            assertFalse(message, message.contains("/stateful/open"));
        }
    }

    @Test
    public void partnerQuitEndsTheSessionAndTheClientSaysOver() throws Exception {
        connect("ws-quit", "q1");
        String sessionId = info().getSessionId();
        // The backend pushes a partner quit event for this session; the client is expected to
        // answer with a quit request that names it.
        Backend.agent("quit", "sessionId", sessionId, "event", "partner_quit_event");
        Backend.await(() -> {
            for (String message : sent) {
                if (message.contains("/stateful/quit") && message.contains(sessionId)) return true;
            }
            return false;
        });
        // After the quit, the action is QUIT_SERVICE and the status is NOT_CONNECTED.
        assertEquals(ChatAction.QUIT_SERVICE, info().getAction());
        assertEquals(ChatStatus.NOT_CONNECTED, info().getStatus());
    }

    @Test
    public void failedPrepareEndsInConnectionFailed() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing the socket right away leaves a port that
        // refuses connections; it becomes the proxy port.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            GoHttp.init(); // no pooled connection to the live proxy
            station.connect("ws-failed", "q1");
            Backend.await(() -> info().getStatus() == ChatStatus.CONNECTION_FAILED);
        } finally {
            // Restored in finally so that later tests reach the backend through the proxy again.
            System.setProperty("http.proxyPort", port);
        }
    }
}
