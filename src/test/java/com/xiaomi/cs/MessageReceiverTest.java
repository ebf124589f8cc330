/*
 * Drives the plug-in as its host would: each test hands a url to XmPluginHostApi.deliver and then
 * checks what the plug-in produced. That can be the screen it asks to start, the chat list it
 * publishes as a shared value, the push header or notification, or a badge count. setUp starts the
 * backend replacement and delivers a push-header init url before each test's own urls. Tests that
 * open chats set host.accountId first, and Backend.agent plays the agent's side of the session.
 * Every screen a test starts is kept in screens so that tearDown can destroy it.
 */
package com.xiaomi.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xiaomi.cs.chat.ChatActivity;
import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.data.source.HistoryRepository;
import com.xiaomi.cs.core.chat.data.source.HistoryRepositoryTest;
import com.xiaomi.cs.feedback.CustomerServiceActivity;
import com.xiaomi.cs.model.ChatListHelperTest;
import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The urls the host hands to the plug-in's MessageReceiver, and what the user then sees. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    /**
     * The record the host keeps when the plug-in sends its chat-update JS event with code 0. Tests
     * wait for it to know that a chat-list load has finished.
     */
    private static final String UPDATE = "sendJsEvent nativeMsg_onChatUpdate {code=0}";
    /**
     * Every controller built through started, plus the host page added by the logout test, in
     * creation order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    private XmPluginHostApi host;

    @Before
    public void setUp() throws Exception {
        // The backend replacement must run before any url reaches the plug-in, so that chats have
        // a server to connect to.
        Backend.start();
        host = XmPluginHostApi.instance();
        app = RuntimeEnvironment.getApplication();
        host.deliver(app, "csPushHeader?init=true");
    }

    @After
    public void tearDown() {
        // a chat screen left resumed would count as an open chat in later tests
        for (ActivityController<?> screen : screens) {
            // Screens a test already destroyed itself are skipped; the rest go through pause, stop
            // and destroy in lifecycle order.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /**
     * Builds the url the host delivers to open a chat. The channel/group/queue JSON is encoded as
     * UTF-8, then Base64 with NO_WRAP so no line breaks end up in the url, and passed as the
     * customerService parameter. Group and queue are pasted into the JSON unescaped, so they must
     * not contain quotes.
     */
    private static String chatUrl(String group, String queue) {
        String json = "{\"channel\":\"mi\",\"groupId\":\"" + group + "\",\"queueId\":\"" + queue + "\"}";
        String base64 = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return UrlConstants.generateUrlParams("customerService", Map.of("customerService", base64));
    }

    /** Starts, as the host does, the screen the plug-in asked for. */
    private <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // Takes the next intent the plug-in queued and checks its target class. The activity is
        // then built from that same intent, so extras reach the screen as the host would pass
        // them. If nothing was started, the intent is null and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, leaving the screen in front.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    private static void awaitConnected(ActivityController<ChatActivity> chat) throws Exception {
        // The input field becoming enabled is taken as the sign that the chat has connected.
        Backend.await(() -> chat.get().findViewById(R.id.bottombar_text).isEnabled());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<Bundle> chatList() {
        // Asks the plug-in to publish its chat list, then reads it back from the host's shared
        // value under send_chatMsg/chatList.
        host.deliver(app, "serviceCenter?requestChatList=true");
        return (List<Bundle>) host.getSharedValue("send_chatMsg/chatList", null);
    }

    private static String phase(String sessionId) throws Exception {
        // Scans the agent side's sessions listing, a JSON object whose data array holds one object
        // per session. Returns null when the id is not listed, so await callers simply keep
        // waiting.
        for (JsonElement s : JsonParser.parseString(Backend.agent("sessions")).getAsJsonObject().getAsJsonArray("data")) {
            if (s.getAsJsonObject().get("sessionId").getAsString().equals(sessionId)) return s.getAsJsonObject().get("phase").getAsString();
        }
        return null;
    }

    @Test
    public void customerServiceStartsTheChatAndASecondLaunchOfTheChatOnScreenIsRefused() {
        String json = "{\"channel\":\"mi\",\"groupId\":\"t-launch\",\"queueId\":\"q1\"}";
        host.deliver(app, chatUrl("t-launch", "q1"));
        ActivityController<ChatActivity> chat = started(ChatActivity.class);
        // The screen receives the decoded JSON, equal character for character to what chatUrl
        // encoded, not the Base64 form.
        assertEquals(json, chat.get().getIntent().getStringExtra("customerService"));
        chat.pause().resume(); // back on screen after a dialog of the host: the launch is forgotten

        host.deliver(app, chatUrl("t-launch", "q1"));
        // The second url for the chat already on screen starts nothing, so the next started
        // activity is null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceCenterWithoutParametersStartsTheServiceCenter() {
        host.deliver(app, "serviceCenter");
        // started fails unless the queued intent targets CustomerServiceActivity.
        started(CustomerServiceActivity.class);
    }

    @Test
    public void serviceCenterUrlsShareFetchAndDeleteTheChatList() throws Exception {
        host.accountId = "30003";
        // Seeds an agent session for group g2, queue q21 whose remote row reads "remote row", and
        // keeps its id so it can be quit at the end.
        String sessionId = ChatListHelperTest.agentWrites("g2", "q21", "remote row");
        host.setBadge("MCBT_SERVICE_ONLINE", "g2", 1); // already counted: the merge changes no badge
        // Before the remote fetch the list is empty. The local history load it triggers is
        // awaited, and the records are then cleared so that the next wait sees only the remote
        // fetch's event.
        assertEquals(0, chatList().size());
        Backend.await(() -> host.records.contains(UPDATE)); // local history loaded
        host.records.clear();

        host.deliver(app, "serviceCenter?requestChatListRemote=true");
        Backend.await(() -> host.records.contains(UPDATE));
        // After the remote fetch, the first row carries the agent's content.
        assertEquals("remote row", chatList().get(0).getString("content"));

        // brandId and skillId name the group and queue of the row to delete.
        host.deliver(app, "serviceCenter?deleteChat=true&brandId=g2&skillId=q21");
        assertEquals(0, chatList().size());
        // The local list is empty at once, while the server's list empties later, hence the wait.
        Backend.await(() -> ChatListHelperTest.remoteList().isEmpty());
        Backend.agent("quit", "sessionId", sessionId);
    }

    @Test
    public void pushHeaderShowsOverAPlugInScreenOpensAChatWhenTappedAndIsANotificationInTheBackground() {
        host.deliver(app, "serviceCenter");
        ActivityController<CustomerServiceActivity> center = started(CustomerServiceActivity.class);
        // The avatar is url-encoded and points at the loopback address; the content is appended
        // unencoded.
        String push = "csPushHeader?username=Amy&avatar=http%3A%2F%2F127.0.0.1%2Fa.png&content=" + "您的订单已发货";

        host.deliver(app, push);
        // The header is looked up by its fixed view id on the decor view of the plug-in screen in
        // front.
        View header = center.get().getWindow().getDecorView().findViewById(201800);
        assertTrue(header.isShown());
        assertEquals("Amy", text(header, 201804));
        assertEquals("您的订单已发货", text(header, 201805));
        // Four seconds of main-looper time is enough for the header to hide itself. A click on the
        // hidden view still reaches its handler, which records the startChat call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, header.getVisibility());
        header.performClick();
        assertTrue(host.records.contains("startChat {type=xiaomi}"));
        center.pause().resume(); // back on the page: the next message reuses its header
        host.deliver(app, push);
        ViewGroup decor = (ViewGroup) center.get().getWindow().getDecorView();
        // Counts the decor's direct children that carry the header id. Exactly one means that
        // showing the header again after pause and resume reused the old view rather than adding
        // another.
        int headers = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getId() == 201800) headers++;
        }
        assertEquals(1, headers);
        assertTrue(decor.findViewById(201800).isShown());

        // Once the screen is paused no plug-in page is in front, so the same push must come out as
        // a system notification instead.
        center.pause();
        host.deliver(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification was posted: the two earlier pushes went to the header.
        assertEquals(1, posted.size());
        assertEquals("Amy", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的订单已发货", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(posted.get(0).contentIntent).isImmutable()); // Android 12 refuses one without a mutability flag
    }

    @Test
    public void agentMessageForAClosedChatShowsTheHeaderAndSetsTheBadge() throws Exception {
        host.accountId = "50005";
        // The seeded session's id is kept so the agent can write to it again, and quit it at the
        // end.
        String sessionId = ChatListHelperTest.agentWrites("t-notify", "q2", "您好，我是Bob");
        host.deliver(app, chatUrl("t-notify", "q2"));
        ActivityController<ChatActivity> chat = started(ChatActivity.class);
        awaitConnected(chat);
        // Opening, connecting and then closing the chat leaves it closed, so the next agent
        // message cannot land on a visible chat.
        chat.get().finish();
        chat.pause().stop().destroy();
        host.deliver(app, "serviceCenter");
        // The service center puts a plug-in screen in front, where the header can appear.
        View decor = started(CustomerServiceActivity.class).get().getWindow().getDecorView();

        Backend.agent("send", "sessionId", sessionId, "content", "已为您登记");
        // The header view may not exist yet, so it is checked for null before isShown.
        Backend.await(() -> decor.findViewById(201800) != null && decor.findViewById(201800).isShown());
        assertEquals("已为您登记", text(decor, 201805));
        // The message to the closed chat also raises that group's online-service badge to 1.
        assertEquals(1, host.getBadgeCount("MCBT_SERVICE_ONLINE", "t-notify"));
        Backend.agent("quit", "sessionId", sessionId);
    }

    @Test
    public void newFragmentIsTheTestPage() {
        // An empty intent yields the test page. Its view lifecycle is called by hand because no
        // activity hosts the fragment here.
        XmPluginBaseFragment page = host.receiver().newFragment(app, host.pluginPackage(), new Intent());
        View view = page.onCreateView(LayoutInflater.from(app), null);
        page.onViewCreated(view, null);
        assertEquals("Test Page", ((TextView) view.findViewById(0x7f0700b0)).getText().toString());
    }

    @Test
    public void logoutEndsTheOpenChatAndClearsTheChatList() throws Exception {
        host.accountId = "60006";
        host.deliver(app, chatUrl("t-logout", "q1"));
        ActivityController<ChatActivity> chat = started(ChatActivity.class);
        awaitConnected(chat);
        // The session id the open chat got, read from ChatInfo for its group and queue.
        String first = ChatInfo.create("t-logout", "q1").getSessionId();
        // Adds one human message so that the chat list has a row for logout to clear.
        HistoryRepository.getInstance().onMessageAdded(
                HistoryRepositoryTest.message("t-logout", "q1", ChatAction.HUMAN, "before logout", System.currentTimeMillis()));
        Backend.await(() -> chatList().size() == 1);
        chat.get().finish();
        chat.pause().stop().destroy();
        screens.add(Robolectric.buildActivity(Activity.class).setup()); // the host's page is back

        // The host forgets the account before announcing the logout.
        host.accountId = null;
        // The logout is announced through a local broadcast with the host's logout action.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.xiaomi.youpin.action.on_logout"));
        // The server reports the old session as CLOSED, with no chat screen involved.
        Backend.await(() -> "CLOSED".equals(phase(first)));
        assertEquals(0, chatList().size());

        // Logging back in and opening the same group and queue must give a different session id,
        // so the closed one is not reused.
        host.accountId = "60006";
        host.deliver(app, chatUrl("t-logout", "q1"));
        awaitConnected(started(ChatActivity.class));
        assertNotEquals(first, ChatInfo.create("t-logout", "q1").getSessionId());
    }
}
