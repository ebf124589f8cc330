package com.xiaomi.cs.core.chat.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.xiaomi.cs.Backend;
import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatManager;
import com.xiaomi.cs.core.chat.ChatStatus;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.core.chat.ui.ChatStatusHandler;
import com.xiaomi.cs.core.kit.Card;
import com.xiaomi.cs.core.kit.DividerHint;
import com.xiaomi.cs.core.kit.TextLeft;
import com.xiaomi.cs.core.kit.TextRight;
import com.xiaomi.cs.core.kit.Time;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.view.push.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** The repository as ChatManager joins it, against the backend replacement; one group per test. */
@RunWith(RobolectricTestRunner.class)
public class ChatRepositoryTest {
    /**
     * Every screen opened by a test, so that tearDown can end its session and disconnect its
     * station.
     */
    private final List<Screen> screens = new ArrayList<>();

    /** Keeps the list as the chat screen shows it. */
    static class Screen extends ChatStatusHandler {
        /**
         * Rows in display order: onMessageLoaded appends and onMoreDataLoaded inserts a page at
         * index 0.
         */
        final List<Object> shown = new ArrayList<>();
        boolean connected;
        List<Object> skills;

        public ChatDataSource.MessageCallback getMessageCallback() {
            return new ChatDataSource.MessageCallback() {
                public void onMessageLoaded(Object object, boolean flag) {
                    shown.add(object);
                }

                public void onMessageUpdated(int i, Object object) {
                }
            };
        }

        public ChatDataSource.LoadDataCallback getLoadDataCallback() {
            return new ChatDataSource.LoadDataCallback() {
                public void onDataLoaded(List<Object> list) {
                }

                public void onMoreDataLoaded(List<Object> list) {
                    shown.addAll(0, list);
                }
            };
        }

        public ChatDataSource.SkillMatchCallback getSkillMatchCallback() {
            return new ChatDataSource.SkillMatchCallback() {
                public void onMatched(List<Object> list) {
                    skills = list;
                }

                public void onMatchNone() {
                }
            };
        }

        ChatDataSource data() {
            return getDataSource();
        }

        WebSocketStation station() throws Exception {
            // The station is a private field of the data source, so it is read by reflection.
            return (WebSocketStation) field(getDataSource(), "station");
        }

        <T> T last(Class<T> type) {
            // Scans from the end, so the newest row of the type is returned; returns null when
            // there is none.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
            }
            return null;
        }

        public void onConnected() {
            connected = true;
        }

        public void onAction(ChatAction action) {}
        public void onConnecting() {}
        public void onConnectionFailed() {}
        public void onRobot() {}
        public void onHuman() {}
        public void onShowCommentDialog() {}
        public void onServiceQuit() {}
        public void onUserQuit() {}
        public void onReset() {}
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the server's session so agents and sessions don't carry over to other tests.
        for (Screen screen : screens) {
            WebSocketStation station = screen.station();
            if (station.getChatInfo().getStatus() == ChatStatus.CONNECTED) {
                screen.data().sendOverRequest();
                Backend.await(() -> station.getChatInfo().getStatus() == ChatStatus.NOT_CONNECTED);
            }
            station.clearProcessors();
            station.disconnect();
        }
    }

    /**
     * Registers the screen for tearDown before waiting, so a chat that fails to connect is still
     * cleaned up.
     */
    private Screen open(String group, String queue) throws Exception {
        Screen screen = new Screen();
        ChatManager.getInstance().openChat(group, queue, screen);
        screens.add(screen);
        Backend.await(() -> screen.connected);
        return screen;
    }

    /** Runs the station's queued work and what it posted to the main thread. */
    private static void settle(WebSocketStation station) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Tasks run in queue order, so once this marker runs, all the work queued before it has
        // finished.
        station.execute(() -> done.set(true));
        Backend.await(done::get);
    }

    @Test
    public void robotAnswerBecomesATimeRowAndALeftText() throws Exception {
        Screen screen = open("repo-robot", "q1");
        screen.data().sendText("你好");
        Backend.await(() -> screen.last(TextLeft.Data.class) != null);

        // The answer is the last row and its time row sits just before it.
        TextLeft.Data answer = (TextLeft.Data) screen.shown.get(screen.shown.size() - 1);
        Time.Data time = (Time.Data) screen.shown.get(screen.shown.size() - 2);
        assertEquals("您好，请问有什么可以帮您？", answer.getContent().toString());
        // The time row's text is the answer's time formatted as month, day and clock time in the
        // default locale.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(answer.getTime()), field(time, "time"));
    }

    @Test
    public void ackMarksTheTextSentErrorAndDisconnectMarkItFailed() throws Exception {
        Screen screen = open("repo-status", "q1");
        WebSocketStation station = screen.station();
        screen.data().sendText("你好");
        // The row is taken right after sendText, before the ack, and the same object is expected
        // to become sent later.
        TextRight.Data acked = screen.last(TextRight.Data.class);
        Backend.await(acked::isSent);

        screen.data().sendOverRequest(); // the server closes the session, the socket stays open
        Backend.await(() -> station.getChatInfo().getStatus() == ChatStatus.NOT_CONNECTED);
        // Settling lets the status change finish on the station's thread before the next text is
        // sent.
        settle(station);
        screen.data().sendText("在吗"); // answered with an error
        TextRight.Data refused = screen.last(TextRight.Data.class);
        // A sendStatus of -1 marks the row as failed; the refused text reaches it through the
        // server's error reply.
        Backend.await(() -> (int) field(refused, "sendStatus") == -1);

        station.disconnect();
        screen.data().sendText("再见"); // never leaves
        // This row fails without any reply, because the socket is already closed.
        TextRight.Data unsent = screen.last(TextRight.Data.class);
        Backend.await(() -> (int) field(unsent, "sendStatus") == -1);
        // Later failures do not change the status of the text that was acked earlier.
        assertTrue(acked.isSent());
    }

    @Test
    public void historyPageGoesAboveTheDivider() throws Exception {
        Screen first = open("repo-history", "q1");
        first.data().sendText("你好");
        Backend.await(() -> first.last(TextLeft.Data.class) != null);

        // A new repository on the same group pulls that exchange as its first history page.
        Screen second = open("repo-history", "q2");
        // Four rows are expected: the user's text, a time row, the robot's answer and the divider.
        // The queue differs, so the history is shared through the group.
        Backend.await(() -> second.shown.size() == 4);
        assertEquals("你好", ((TextRight.Data) second.shown.get(0)).getContent().toString());
        assertTrue(second.shown.get(1) instanceof Time.Data);
        assertEquals("您好，请问有什么可以帮您？", ((TextLeft.Data) second.shown.get(2)).getContent().toString());
        assertEquals("以上为历史消息", ((DividerHint.Data) second.shown.get(3)).getText());
    }

    @Test
    public void historyRecordWithoutAUserIsSkippedAndTheRestOfThePageShown() throws Exception {
        Screen screen = open("repo-nouser", "q1");
        // The frame is handed to the repository only after the open has settled, so it arrives as
        // a history reply.
        settle(screen.station());
        ((WebSocketStation.Processor) screen.data()).handleMessage("{\"header\":{\"action\":\"WEBSOCKET_RESPONSE\","
                + "\"requestURI\":\"/stateful/send\",\"messageId\":\"1\"},\"body\":{\"msgType\":\"request_history_message\","
                + "\"recordList\":[{\"messageId\":1,\"detail\":{\"msgType\":\"text\",\"content\":\"旧\",\"createTime\":1}},"
                + "{\"messageId\":2,\"user\":{\"role\":1,\"nickname\":\"10001\",\"icon\":\"i\"},"
                + "\"detail\":{\"msgType\":\"text\",\"content\":\"你好\",\"createTime\":2}}]}}");
        // Only the second record has a user; its text from "10001" shows as a right text, followed
        // directly by the divider.
        Backend.await(() -> screen.last(DividerHint.Data.class) != null);
        assertEquals("你好", ((TextRight.Data) screen.shown.get(0)).getContent().toString());
        assertTrue(screen.shown.get(1) instanceof DividerHint.Data);
    }

    @Test
    public void logoutWhileAnAgentMessagesNoticeWaitsForTheMainThread() throws Exception {
        Resource.init(RuntimeEnvironment.getApplication()); // the notice's sound
        Screen screen = open("repo-logout", "q2");
        WebSocketStation station = screen.station();
        screen.data().sendAccessHumanRequest();
        Backend.await(() -> screen.skills != null);
        screen.data().sendText("q2"); // as the screen sends a chosen skill
        Backend.await(() -> station.getChatInfo().getAction() == ChatAction.HUMAN);
        settle(station);

        // The main looper is shadowed so the test can see when a task is posted to it, and run
        // that task later.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Backend.agent("send", "sessionId", station.getChatInfo().getSessionId(), "content", "您好");
        // Polls for up to ten seconds until the station's thread has posted the agent message's
        // notice to the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (main.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10); // the message is handled on the station's thread, which posts its notice
        }
        // A marker on the station's queue shows that the agent message has been fully handled
        // there.
        AtomicBoolean handled = new AtomicBoolean();
        station.execute(() -> handled.set(true));
        while (!handled.get()) {
            Thread.sleep(10);
        }
        // The logout broadcast is delivered synchronously, and the next marker waits for the work
        // it queued on the station.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("com.xiaomi.youpin.action.on_logout"));
        AtomicBoolean cleared = new AtomicBoolean();
        station.execute(() -> cleared.set(true));
        while (!cleared.get()) {
            Thread.sleep(10);
        }
        main.idle(); // the notice runs after the processors were stopped

        // Removed from the list so that tearDown leaves this stopped station alone; it is
        // disconnected here instead.
        screens.remove(screen);
        station.disconnect();
    }

    @Test
    public void humanJoinAddsTheHintAndTheGoodsCard() throws Exception {
        Screen screen = open("repo-human", "q2");
        // The goods are sent before the handoff, and the card is expected to be shown once the
        // agent joins.
        screen.data().sendGoods(null, GsonUtils.fromJson(
                "{\"cover\":\"c.png\",\"price\":\"99\",\"name\":\"示例商品\",\"url\":\"https://example.com/g\"}",
                CustomerService.Goods.class));
        screen.data().sendAccessHumanRequest();
        Backend.await(() -> screen.skills != null);
        screen.data().sendText("q2"); // as the screen sends a chosen skill
        Backend.await(() -> screen.last(Card.Data.class) != null);

        int card = screen.shown.indexOf(screen.last(Card.Data.class));
        // The join hint sits directly above the goods card.
        assertEquals("人工客服已加入会话", field(screen.shown.get(card - 1), "text"));
        assertEquals("示例商品", field(screen.shown.get(card), "name"));
    }
}
