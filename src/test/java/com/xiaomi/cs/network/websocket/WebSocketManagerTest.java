/*
 * Runs WebSocketManager against the backend that Backend.start() brings up. open sets a
 * conversation, links it and polls until its bundle has a session id. Each test then drives the
 * chat further and polls either the bundle's state or the agent-side session list. setUp also
 * initialises the plugin and the push resources. tearDown sends the app-quit broadcast, so that
 * what the manager keeps is dropped before the next test.
 */
package com.xiaomi.cs.network.websocket;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xiaomi.cs.Backend;
import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.content.AccessHumanService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.view.push.Resource;
import com.xiaomi.plugin.XmPluginHostApi;

import org.daldavex.easychat.kit.KitHint;
import org.daldavex.easychat.kit.KitTime;
import org.daldavex.easychat.ui.IChatHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The legacy socket stack against the backend replacement: a chat is linked, opened and queued for an agent. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    /**
     * Every test gets the instance from getInstance, which is why tearDown resets it with a
     * broadcast.
     */
    private final WebSocketManager manager = WebSocketManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PluginUtils.initPlugin(XmPluginHostApi.instance().pluginPackage());
        // as the host's csPushHeader?init=true does: agent messages of a chat on no screen are shown as push
        Resource.init(PluginUtils.pluginContext);
    }

    @After
    public void tearDown() {
        // sendBroadcastSync runs the receivers on this thread before it returns, so the reset has
        // finished when the next test starts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("app_quit_broadcast"));
    }

    /** Sets the conversation, links it and waits for its session. */
    private WebSocketBundle open(String groupId, String queueId) throws Exception {
        // The bean's JSON is built from the two ids. The conversation is set before linkBundle,
        // and getBundle then looks the bundle up by the same ids.
        manager.setCustomerService(GsonUtils.fromJson("{\"channel\":\"mi\",\"groupId\":\"" + groupId
                + "\",\"queueId\":\"" + queueId + "\"}", CustomerServiceBean.class));
        manager.linkBundle(groupId, queueId);
        WebSocketBundle bundle = manager.getBundle(groupId, queueId);
        // The session id comes from the server's answer after linkBundle returns, so the test
        // polls for it.
        Backend.await(() -> bundle.getSessionId() != null);
        return bundle;
    }

    @Test
    public void anAgentJoiningShowsTheTimeAndTheJoinHint() throws Exception {
        WebSocketBundle bundle = open("g9", "q9");
        manager.sendQueue("g9", "q9");
        // The test waits for state 2001 exactly and then expects the last two items to be a time
        // row followed by a hint.
        Backend.await(() -> bundle.getState() == 2001);
        List<IChatHandler.Data> messages = bundle.getMessages();
        assertTrue(messages.get(messages.size() - 1) instanceof KitHint.HintData);
        assertTrue(messages.get(messages.size() - 2) instanceof KitTime.TimeData);
    }

    @Test
    public void logoutEndsTheLiveSessionOnTheServer() throws Exception {
        WebSocketBundle bundle = open("g9", "q9");
        manager.sendQueue("g9", "q9");
        // Any state from 2000 on is enough here: the test only needs a live session whose id it
        // can look up on the server.
        Backend.await(() -> bundle.getState() >= 2000);
        String sessionId = bundle.getSessionId();
        // After the logout broadcast, the agent-side session list is polled until this session's
        // phase reads CLOSED.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("com.xiaomi.youpin.action.on_logout"));
        Backend.await(() -> {
            for (JsonElement session : JsonParser.parseString(Backend.agent("sessions")).getAsJsonObject().getAsJsonArray("data")) {
                if (sessionId.equals(session.getAsJsonObject().get("sessionId").getAsString())) {
                    return "CLOSED".equals(session.getAsJsonObject().get("phase").getAsString());
                }
            }
            // The session is not in the list yet, so this returns false and polling goes on.
            return false;
        });
    }

    @Test
    public void channelGroupsAskedDuringAGroupZeroChatLeaveTheChatGoing() throws Exception {
        WebSocketBundle bundle = open("0", "0");
        // Setting the private miChannelGroups field to null keeps getMiChannels from answering
        // with groups the manager kept from an earlier call.
        Field cache = WebSocketManager.class.getDeclaredField("miChannelGroups");
        cache.setAccessible(true);
        cache.set(manager, null);
        List<SkillsResponse.Body.Groups> received = new ArrayList<>();
        manager.getMiChannels(received::addAll);
        // A human-service request goes out on the same group-0 chat while the groups request is
        // pending. Queueing afterwards must still reach state 2000 or later.
        SendRequest<AccessHumanService> human = new SendRequest<>();
        human.setContent(new AccessHumanService());
        manager.sendAsync("0", "0", human);
        Backend.await(() -> !received.isEmpty());

        manager.sendQueue("0", "0");
        Backend.await(() -> bundle.getState() >= 2000);
    }
}
