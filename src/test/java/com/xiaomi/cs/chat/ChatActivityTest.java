/*
 * Runs the chat screen under Robolectric against the backend replacement and drives it only
 * through its views. Those are typing and the send button, taps on views found by their text,
 * touch drags on the spring view, the emoji and top panels, the title button and the rating
 * dialogs. create builds the activity up to onCreate from the same customerService extra the host
 * sends. open then completes the lifecycle and waits until the input is enabled, the sign of a
 * connected chat. Checks read the visible texts of the list or title bar, view positions in the
 * window, the screen's mChats items by reflection, and the server's session record from
 * Backend.agent. tearDown finishes and destroys the screen, then quits the q1 session of the
 * test's group.
 */
package com.xiaomi.cs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.cs.Backend;
import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.R;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.ChatManager;
import com.xiaomi.cs.core.kit.ImageRight;
import com.xiaomi.cs.core.kit.TextRight;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The chat screen, started as the host starts it, against the backend replacement. One group per
 * test, because the session and its station outlive the test; a tall screen shows every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChatActivityTest {
    /**
     * Holds the image file for the picture test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by create; sessionId combines it with queue q1.
     */
    private String group;
    private ActivityController<ChatActivity> controller;
    private ChatActivity screen;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The plug-in is initialised with the host's package before any screen is built.
        PluginUtils.initPlugin(XmPluginHostApi.instance().pluginPackage());
    }

    @After
    public void tearDown() throws Exception {
        // Some tests end with the screen already finishing, so finish is called only when it is
        // not.
        if (!screen.isFinishing()) {
            screen.finish();
        }
        controller.pause().stop().destroy();
        // frees the agent, whose capacity is small
        if (sessionId() != null) {
            Backend.agent("quit", "sessionId", sessionId());
        }
    }

    /** Starts the screen as the host does, up to onCreate. */
    private void create(String group, String queue) {
        this.group = group;
        // The plain JSON is put in the extra here, the form the receiver test shows the screen
        // getting once the host's Base64 has been decoded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("customerService", "{\"channel\":\"mi\",\"groupId\":\"" + group + "\",\"queueId\":\"" + queue + "\"}");
        // Only create runs, so a test can check the connecting state before the screen starts.
        controller = Robolectric.buildActivity(ChatActivity.class, intent).create();
        screen = controller.get();
    }

    /** Starts the screen and waits until it is connected. */
    private void open(String group, String queue) throws Exception {
        create(group, queue);
        controller.start().postCreate(null).resume().visible();
        Backend.await(() -> input().isEnabled());
    }

    private EditText input() {
        return (EditText) screen.findViewById(R.id.bottombar_text);
    }

    private String sessionId() {
        // Looks up queue q1 only, whatever queue the screen was opened with.
        return ChatInfo.create(group, "q1").getSessionId();
    }

    /** The shown texts of a view tree, in order. */
    private static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // Skips INVISIBLE and GONE subtrees entirely, and empty texts. Walks depth-first, with the
        // parent before its children in child order.
        if (view.getVisibility() != View.VISIBLE) return list;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    private static View find(View view, String text) {
        // Returns the first exact match, depth-first. Unlike texts, it also searches hidden views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on a text goes to the view that takes it. */
    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // The climb from the text view reaches the nearest clickable ancestor, so the click lands
        // on the row or button that handles it.
        view.performClick();
    }

    private List<String> list() {
        return texts(screen.findViewById(R.id.chat_list));
    }

    private String title() {
        List<String> texts = texts(screen.findViewById(R.id.titleBar));
        // The title is the last visible non-empty text in the title bar; tapTitle finds that text
        // and taps it.
        return texts.get(texts.size() - 1);
    }

    private void tapTitle() {
        tap(find(screen.findViewById(R.id.titleBar), title()));
    }

    /** Which half of the list a row's text sits in. */
    private boolean onTheRight(String text) {
        View view = find(screen.findViewById(R.id.chat_list), text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Compares the view's horizontal centre with half the list's width. For example, a view at
        // x=700 that is 200 wide has its centre at 800, which is more than 540 for a 1080-wide
        // list, so it counts as right.
        return at[0] + view.getWidth() / 2 > screen.findViewById(R.id.chat_list).getWidth() / 2;
    }

    /** The screen's list items (what its rows show). */
    private List<?> items() throws Exception {
        // mChats is private, so it is read by reflection; its entries are the data objects behind
        // each row.
        Field field = ChatActivity.class.getDeclaredField("mChats");
        field.setAccessible(true);
        return (List<?>) field.get(screen);
    }

    private void send(String text) {
        input().setText(text);
        // A tap on the send button sends the text; the test below shows the input is cleared right
        // after.
        screen.findViewById(R.id.bottombar_send).performClick();
    }

    /** A drag down the list, as a finger pulls it. */
    private void pullDown() {
        View spring = screen.findViewById(R.id.springView);
        // All events share one time stamp. The finger goes down at y=100, moves 50 px at a time to
        // 500 and lifts there: a 400 px drag down, which the screen answers by loading an older
        // page.
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 500; y += 50) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** "转人工" and a skill from the popup; returns the offered skills once the agent has joined. */
    private List<String> toHuman(String skill) throws Exception {
        tapTitle();
        Backend.await(() -> popup() != null && popup().isShowing());
        // The popup's texts are read before the tap, since the tap closes the popup.
        List<String> offered = texts(popup().getContentView());
        tap(find(popup().getContentView(), skill));
        // The title turning to "结束" marks the agent having joined.
        Backend.await(() -> "结束".equals(title()));
        return offered;
    }

    private static PopupWindow popup() {
        // The newest popup window the app has shown, or null if none was.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty list when no dialog exists or the newest one is not showing.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** The server's view of this test's session. */
    private JsonObject session() throws Exception {
        // Same scan of the agent's sessions listing, matched against this test's q1 session id.
        for (JsonElement s : JsonParser.parseString(Backend.agent("sessions")).getAsJsonObject().getAsJsonArray("data")) {
            if (s.getAsJsonObject().get("sessionId").getAsString().equals(sessionId())) return s.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void chatOpensConnectingAndThenTakesInput() throws Exception {
        create("t-open", "q1");
        TextView status = (TextView) screen.findViewById(R.id.service_status);
        // Before start, the status line shows the waiting text and the input stays disabled.
        assertEquals("等待客服连接中", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertFalse(input().isEnabled());

        controller.start().postCreate(null).resume().visible();
        Backend.await(() -> input().isEnabled());
        // Once connected, the status line is hidden and the input shows its prompt as a hint.
        assertFalse(status.isShown());
        assertEquals("请输入您要咨询的问题", input().getHint().toString());
    }

    @Test
    public void sentTextShowsOnTheRightIsAckedAndAnsweredOnTheLeft() throws Exception {
        open("t-text", "q1");
        send("你好");
        // The input is emptied as soon as the text is sent.
        assertEquals("", input().getText().toString());
        Backend.await(() -> list().contains("您好，请问有什么可以帮您？"));
        assertTrue(onTheRight("你好"));
        assertFalse(onTheRight("您好，请问有什么可以帮您？"));
        // Item 0 is the sent text. It is marked sent once the server has acked it.
        TextRight.Data sent = (TextRight.Data) items().get(0);
        assertEquals("你好", sent.getContent().toString());
        assertTrue(sent.isSent());
    }

    @Test
    public void pullingDownPrependsOlderPagesThenSaysThereAreNoMore() throws Exception {
        // the history of t-history: six texts and their answers, kept by the server per user and group
        open("t-history", "q1");
        for (int i = 1; i <= 6; i++) send("第" + i + "条");
        // Each of the six texts gets the same fallback answer, so six copies mean every text was
        // answered.
        Backend.await(() -> Collections.frequency(list(), "抱歉，没有找到答案，您可以换个说法或转人工客服。") == 6);
        screen.finish();
        controller.pause().stop().destroy();
        // another skill queue of the group: a new screen and station, which load that history
        open("t-history", "q2");
        Backend.await(() -> list().contains("以上为历史消息")); // the newest page: 第2条 .. 第6条
        // The page starts at 第2条, so 第1条 is left for the next pull.
        assertEquals("第2条", list().get(0));
        assertEquals("以上为历史消息", list().get(list().size() - 1));

        pullDown();
        Backend.await(() -> list().contains("第1条"));
        assertEquals("第1条", list().get(0));
        // The older page goes on top, while the history marker stays below 第2条.
        assertTrue(list().indexOf("第2条") < list().indexOf("以上为历史消息"));

        pullDown();
        Backend.await(() -> list().contains("无更多历史消息"));
        // A second pull finds nothing older and puts the no-more label at the top.
        assertEquals("无更多历史消息", list().get(0));
    }

    @Test
    public void transferToHumanOffersSkillsWithinServiceHoursAndTheAgentJoins() throws Exception {
        open("t-human", "q1");
        // outside the service hours, which ChatManager keeps from the host's config request
        Backend.await(() -> ChatManager.getInstance().getServiceEnd() >= 0);
        Field start = ChatManager.class.getDeclaredField("serviceStart");
        Field end = ChatManager.class.getDeclaredField("serviceEnd");
        start.setAccessible(true);
        end.setAccessible(true);
        int savedStart = ChatManager.getInstance().getServiceStart(), savedEnd = ChatManager.getInstance().getServiceEnd();
        // The hours are stored as hour times 100. Setting a one-hour window starting two hours
        // from now puts the present outside it. For example, at 22:xx hour is 0, start is 0 and
        // end is 100, so the dialog must show 0:00-1:00.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        start.set(ChatManager.getInstance(), hour * 100);
        end.set(ChatManager.getInstance(), (hour + 1) % 24 * 100);
        // The real hours are put back in finally, because the transfer later in this test needs
        // them.
        try {
            tapTitle();
            Backend.await(() -> !dialog().isEmpty());
            assertTrue(String.join("", dialog()).contains(hour + ":00-" + (hour + 1) % 24 + ":00"));
            // Outside the hours, no skill popup appears.
            assertTrue(popup() == null || !popup().isShowing());
        } finally {
            start.set(ChatManager.getInstance(), savedStart);
            end.set(ChatManager.getInstance(), savedEnd);
        }
        // The hours dialog is dismissed so that the next tap on the title opens the skill popup.
        ShadowDialog.getLatestDialog().dismiss();

        // The popup's first text is not a skill; the next two are the offered skills.
        assertEquals(List.of("售前咨询", "售后服务"), toHuman("售前咨询").subList(1, 3));
        assertFalse(popup().isShowing());
        assertTrue(list().contains("人工客服已加入会话"));
        Backend.agent("send", "sessionId", sessionId(), "content", "您好，我是Amy");
        Backend.await(() -> list().contains("您好，我是Amy"));
        // Agent messages show on the left.
        assertFalse(onTheRight("您好，我是Amy"));
    }

    @Test
    public void pickedImageShowsOnTheRightIsUploadedSentAndAcked() throws Exception {
        open("t-image", "q1");
        // top_img asks the host to open the picture picker with request code 100. The result is
        // then fed in directly, as the host would return it.
        screen.findViewById(R.id.top_img).performClick();
        assertTrue(XmPluginHostApi.instance().records.contains("openUrl picture_pick 100"));
        File picked = folder.newFile("picked.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The images extra is an array of file paths; here it holds one 8x8 PNG.
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("images", new String[]{picked.getPath()}));

        Backend.await(() -> items().size() == 1 && ((ImageRight.Data) items().get(0)).isSent());
        // Backend.start is called again here for the server's base url; uploads land under its
        // /media/ path.
        assertTrue(((ImageRight.Data) items().get(0)).getUrl().startsWith(Backend.start() + "/media/"));
        View row = ((RecyclerView) screen.findViewById(R.id.chat_list)).getLayoutManager().findViewByPosition(0);
        // The sent picture is shown with no progress text, and it sits in the right half of its
        // row.
        assertTrue(row.findViewById(R.id.picture).isShown());
        assertFalse(row.findViewById(R.id.progress_text).isShown());
        int[] at = new int[2];
        row.findViewById(R.id.picture).getLocationInWindow(at);
        assertTrue(at[0] > row.getWidth() / 2);
    }

    @Test
    public void emojiPanelAppendsCodesAndDeletesWholeSmileys() throws Exception {
        open("t-emoji", "q1");
        screen.findViewById(R.id.bottom_more).performClick();
        // bottom_more opens the emoji pages; 300 ms of looper time lets the panel finish showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView pages = (RecyclerView) screen.findViewById(R.id.emoji_recycler_view);
        assertTrue(pages.isShown());
        assertEquals(2, pages.getAdapter().getItemCount());
        ViewGroup page = (ViewGroup) pages.getChildAt(0);

        input().setText("你好");
        // Each emoji cell appends its bracketed code at the end of the input.
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        assertEquals("你好[微笑][撇嘴]", input().getText().toString());
        page.getChildAt(27).performClick(); // delete
        // One delete removes the whole last code, not its final character.
        assertEquals("你好[微笑]", input().getText().toString());
        page.getChildAt(27).performClick();
        // The first of these deletes removes the remaining code, and the second one plain
        // character, leaving 你 from 你好.
        page.getChildAt(27).performClick();
        assertEquals("你", input().getText().toString());
    }

    @Test
    public void topPanelRatingIsScoredAndTheClosingRatingEndsTheHumanChat() throws Exception {
        open("t-rating", "q1");
        // bottom_emoji and then top_com open the rating dialog from the top panel.
        screen.findViewById(R.id.bottom_emoji).performClick();
        screen.findViewById(R.id.top_com).performClick();
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交评价"));
        Backend.await(() -> list().contains("已成功评价"));
        // A rating from the top panel is scored but leaves the chat open.
        assertFalse(screen.isFinishing());

        toHuman("售后服务");
        tapTitle();
        // With an agent on the chat, the title opens the closing rating. Submitting it finishes
        // the screen, the server closes the session, and both ratings are recorded as scores.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交评价"));
        Backend.await(() -> screen.isFinishing());
        Backend.await(() -> session().get("phase").getAsString().equals("CLOSED"));
        assertEquals(2, session().getAsJsonArray("scores").size());
    }

    @Test
    public void sessionEndedByTheAgentOffersToConsultAgain() throws Exception {
        open("t-end", "q1");
        String first = sessionId();
        // The agent ends the session from its side.
        Backend.agent("quit", "sessionId", first);
        Backend.await(() -> "重新咨询".equals(title()));
        // The title offers to consult again, the button group says the session has ended, and
        // input is disabled.
        assertTrue(texts(screen.findViewById(R.id.btn_group)).contains("当前会话已结束"));
        assertFalse(input().isEnabled());

        tapTitle();
        Backend.await(() -> input().isEnabled());
        assertEquals("转人工", title());
        // The restarted chat is a new session.
        assertFalse(first.equals(sessionId()));
    }
}
