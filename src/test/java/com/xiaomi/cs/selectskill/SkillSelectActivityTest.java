/*
 * Drives SkillSelectActivity under Robolectric with a group-0 bean whose queueId is empty, and
 * fills the skills list from the backend. A top-level pick switches the list to its second-level
 * skills and back returns to the top level. A second-level pick asks the host to start the chat
 * and finishes the screen. The offline test turns the network off before start and reads the
 * toast. row binds adapter items by hand, so names and clicks work without the RecyclerView laying
 * anything out.
 */
package com.xiaomi.cs.selectskill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.cs.Backend;
import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.R;
import com.xiaomi.cs.chat.ChatActivity;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.network.websocket.WebSocketBundle;
import com.xiaomi.cs.network.websocket.WebSocketManager;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The host starts the skill picker for the online-contact bean; skills come from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SkillSelectActivityTest {
    /**
     * Set by start. tearDown uses all three fields, so every test has to call start.
     */
    private ActivityController<SkillSelectActivity> screen;
    private SkillSelectActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PluginUtils.initPlugin(XmPluginHostApi.instance().pluginPackage());
    }

    @After
    public void tearDown() throws Exception {
        // The temporary skills session quits once the groups are in; then drop what the manager keeps.
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        // Waits until the group-0 bundle is gone or has no session before the app-quit broadcast
        // resets the manager.
        Backend.await(() -> {
            WebSocketBundle bundle = WebSocketManager.getInstance().getBundle("0", "0");
            return bundle == null || bundle.getSessionId() == null;
        });
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("app_quit_broadcast"));
        // Restores the network for the next test; setConnected also makes NetworkManager read the
        // state again.
        setConnected(true);
        // Runs the activity through the rest of its lifecycle so it does not linger into the next
        // test.
        screen.pause().stop().destroy();
        // lets the toast queue run out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void start() {
        Intent intent = new Intent();
        // Group 0 with an empty queueId; the bean the host later receives carries the queue of the
        // picked skill.
        intent.putExtra("customerService", "{\"channel\":\"mi\",\"groupId\":\"0\",\"queueId\":\"\"}");
        // setup() takes the activity through create, start, resume and visible.
        screen = Robolectric.buildActivity(SkillSelectActivity.class, intent).setup();
        activity = screen.get();
        list = activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void topSkillOpensItsGroupAndAPickAsksTheHostForTheChat() throws Exception {
        start();
        // Polls until the two top-level skills have arrived in this order.
        Backend.await(() -> names().equals(Arrays.asList("手机", "家电")));
        // A top-level row opens its group: the list becomes its second-level skills and the title
        // switches to the second-level title.
        row(0).performClick();
        assertEquals(Arrays.asList("订单", "维修"), names());
        assertEquals(activity.getString(R.string.select_second_level_skill), title());
        activity.onBackPressed();
        assertEquals(Arrays.asList("手机", "家电"), names());
        assertEquals(activity.getString(R.string.skill_titlebar_title), title());

        // Opens the second top-level group; its first entry is the skill picked below.
        row(1).performClick();
        // records logs the host calls. Entries added after index before come from the pick.
        List<String> records = XmPluginHostApi.instance().records;
        int before = records.size();
        row(0).performClick();
        assertTrue(activity.isFinishing());
        // The host call is logged as "startChat {customerService=" plus the JSON plus "}".
        // Removing the prefix and then the last character leaves just the bean's JSON.
        String json = records.get(before).replace("startChat {customerService=", "");
        CustomerServiceBean picked = GsonUtils.fromJson(json.substring(0, json.length() - 1), CustomerServiceBean.class);
        // The bean holds the picked skill's name, its queue q31 and the original group 0.
        assertEquals("家电安装", picked.getBrand().getName());
        assertEquals("q31", picked.getQueueId());
        assertEquals("0", picked.getGroupId());
        // The pick also starts ChatActivity in the same application.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void offlineStartSaysTheNetworkIsDown() {
        setConnected(false);
        int shown = ShadowToast.shownToastCount();
        start();
        // Lets the main looper run, so the toast the screen posts during start is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.shownToastCount() > shown);
        View toast = ShadowToast.getLatestToast().getView();
        // The toast uses its own layout, so the text is read from its title view.
        assertEquals("网络异常", ((TextView) toast.findViewById(com.xiaomi.common.R.id.title)).getText().toString());
    }

    private void setConnected(boolean connected) {
        // Reports an available mobile network whose state is CONNECTED or DISCONNECTED, as asked.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // NetworkManager reads the state when a listener joins (its broadcast receiver sits on the first test's application).
        NetworkManager.getInstance().addNetworkListener((type, isConnected) -> { });
        // Runs whatever the listener registration posted, so the new state is in place before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        // The title is read from the second child of the title bar.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(1)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private View row(int position) {
        // Creates and binds a fresh holder for the position instead of using a laid-out child.
        // This works before any layout, and a click on the returned view reaches whatever listener
        // the binding set.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Binds each item through row and reads its name. The list follows the adapter's count, so
        // it is empty until the skills arrive.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_skill_name)).getText().toString());
        }
        return names;
    }
}
