/*
 * Runs a customer-service chat screen. It reads a customer-service descriptor from the launching
 * intent, opens a chat session for its group and queue, and shows what the presenter sends back
 * through the view callbacks: message list updates, connection states and session changes. User
 * input goes to the presenter: typed text, emoji, picked images, category picks and ratings. A
 * global layout listener measures the soft keyboard from the visible window frame. The animated
 * bottom margin of the input bar then decides whether the keyboard or one of two panels fills the
 * space under the input. The session is bound again on every resume, released on pause and
 * destroyed on finish.
 */
package com.xiaomi.cs.chat;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.comment.CommentDialog;
import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.ChatManager;
import com.xiaomi.cs.core.kit.Divider;
import com.xiaomi.cs.core.kit.Emoji;
import com.xiaomi.cs.core.kit.adapter.ChatAdapter;
import com.xiaomi.cs.core.kit.data.BaseData;
import com.xiaomi.cs.core.util.ImageUploadUtils;
import com.xiaomi.cs.core.util.KeyboardUtils;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.pojo.send.content.Score;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.model.ChatListHelper;
import com.xiaomi.cs.utils.ChatUtils;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.cs.utils.PublishImageManager;
import com.xiaomi.cs.utils.SmileyUtils;
import com.xiaomi.cs.utils.ToastManager;
import com.xiaomi.cs.view.CategoryPop;
import com.xiaomi.cs.view.CategoryPopAdapter;
import com.xiaomi.cs.view.GalleryLayoutManager;
import com.xiaomi.cs.view.RecyclerViewScrollCompat;
import com.xiaomi.cs.view.push.Messenger;
import com.xiaomi.cs.view.push.Resource;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.SpringView.container.StickyHeaderFooterView;
import com.xiaomi.smarthome.common.ui.widget.SpringView.widget.SpringView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;
import com.xiaomi.smarthome.common.ui.widget.stickyball.widget.DotIndicatorView;
import com.yp.kit.core.KitBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChatActivity extends XmPluginBaseActivity implements ChatContract.View,
        SpringView.OnRefreshListener {

    // top panel
    private XMTitleBar mTitleBar;
    /**
     * Shown only by onConnectFailed while the device is offline; hidden again on connect and on
     * session expiry.
     */
    private RelativeLayout mNetworkError;
    // content view
    private SpringView mSpringView;
    /**
     * The chat list owns pull-to-refresh through mSpringView; history results come back through
     * prependMessages, which ends the refresh.
     */
    private RecyclerView mChatRecycler;
    private KitBaseAdapter mChatAdapter;
    private LinearLayoutManager mChatLayoutManager;
    /**
     * Backing list shared with the chat adapter; every view callback changes it in place and then
     * notifies the adapter, so the two must never be replaced separately.
     */
    private List<Object> mChats;
    private RelativeLayout mNewTipContainer;
    private TextView mNewTipText;
    /**
     * Counts messages appended while the list was away from the bottom. A nonzero count stops the
     * wider scroll trigger from replacing the new-message tip. hideNewMessageTip resets it to
     * zero.
     */
    private int mNewTipCount = 0;
    // bottom panel
    private EditText mInputEdit;
    private View mSendButton;
    private TextView mStatusText;
    private View mInputLayout;
    private RelativeLayout mBottomPanel;
    private ImageView mMoreIcon;
    private RecyclerView mEmojiRecycler;
    private DotIndicatorView mIndicatorView;
    private GalleryLayoutManager mEmojiLayoutManager;
    private RelativeLayout mTopPanel;
    // data
    private ChatPresenter mPresenter;
    /**
     * mGroup and mQueue come from the intent descriptor and key the chat session, the notification
     * cancel and the unread bookkeeping in bindChatSession.
     */
    private String mGroup;
    private String mQueue;

    /**
     * Shared by reference with the category adapter; showCategories refills it and item clicks
     * index into it, so its order must match what the popup shows.
     */
    private List<Object> mCategories = new ArrayList<>();

    // state
    private ObjectAnimator mAnimator;
    /**
     * Created lazily, together with mLayoutParamsWrapper, on the first animateBottomMargin call.
     */
    private Interpolator mDecelerateInterpolator;
    private LayoutParamsWrapper mLayoutParamsWrapper;
    /**
     * Reused on every layout pass to receive the visible display frame.
     */
    private Rect mRect;
    /**
     * Root view height from the last layout pass; zero marks the first pass, which only records it
     * and scrolls to the bottom.
     */
    private int mInitHeight;
    /**
     * Last measured gap between root height and the bottom of the visible frame; layout passes act
     * only when this gap changes.
     */
    private int mLastBottom;
    /**
     * Height that a panel opens to. It starts at 260 dp from initViews and is then replaced by
     * each positive measured keyboard gap, so panels match the real keyboard once it has been
     * shown.
     */
    private int mSoftKeyboardHeight = 0;
    private View mRootView;
    /**
     * Makes the emoji gallery attach only once, on the first tap of the more icon.
     */
    private boolean mEmojiPagerAttached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_activity_chat);
        getWindow().setBackgroundDrawable(null);
        // Resource.init runs before the presenter is built, and mRect is created before initViews
        // because initViews registers the layout listener that writes into it.
        Resource.init(this);
        mPresenter = new ChatPresenter(this);

        mRect = new Rect();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause releases the presenter, so each resume opens the session again with the current
        // group and queue and then asks for fresh messages. On first launch this follows the bind
        // already done in loadCustomerService.
        bindChatSession();
        mPresenter.refreshMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the picker opened by the top image button; the "images" extra
        // is an array of file paths, and uploadImages returns early on null.
        if (requestCode == 100 && data != null) {
            uploadImages(data.getStringArrayExtra("images"));
        }
    }

    private void initViews() {
        mTitleBar = (XMTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setupRightButton("转人工");
        mTitleBar.setBackgroundResource(R.color.white);
        XmPluginHostApi.instance().enableBlackTranslucentStatus(getWindow());
        XmPluginHostApi.instance().setTitleBarPadding(mTitleBar);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The right button does nothing but show a toast when offline; otherwise its meaning
        // depends on the presenter's current chat action.
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkManager.isConnected()) {
                    handleRightButton();
                } else {
                    ToastManager.getInstance().show("网络异常");
                }
            }
        });

        mNetworkError = (RelativeLayout) findViewById(R.id.networkError);
        mNetworkError.setVisibility(View.GONE);

        mInputLayout = findViewById(R.id.btn_group);
        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        registerLayoutListener();
        // The keyboard starts hidden; the layout listener then picks up any later keyboard opening
        // from changes in the window frame.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // input field
        mInputEdit = (EditText) findViewById(R.id.bottombar_text);
        // The watcher fires only on edits made after initViews, by which point mSendButton has
        // been assigned further down.
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only for text with a non-whitespace character: "   " has
                // length 3 but trims to 0, so the button goes invisible.
                if (s.length() > 0 && s.toString().trim().length() > 0) {
                    mSendButton.setVisibility(View.VISIBLE);
                } else {
                    mSendButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mStatusText = (TextView) findViewById(R.id.service_status);
        mStatusText.setText("等待客服连接中");

        // top panel
        mTopPanel = (RelativeLayout) findViewById(R.id.top_panel);
        ImageView topCom = (ImageView) findViewById(R.id.top_com);
        ImageView topImg = (ImageView) findViewById(R.id.top_img);
        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmPluginHostApi.instance().openUrl(activity(), "picture_pick", 100);
            }
        });
        topCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog(1);
            }
        });

        mNewTipContainer = (RelativeLayout) findViewById(R.id.layout_container_newtip);
        mNewTipText = (TextView) findViewById(R.id.tv_newtip_txt);
        // Tapping the tip clears the pending count and scrolls smoothly to the last item.
        mNewTipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNewMessageTip();
                mChatRecycler.smoothScrollToPosition(mChatLayoutManager.getItemCount() - 1);
            }
        });

        // bottom panel
        mBottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
        initEmojiPanel();
        // Default panel height before any keyboard has been measured; onLayoutChanged overwrites
        // it.
        mSoftKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics());
        // init bottom panel
        ImageView bottomEmoji = (ImageView) findViewById(R.id.bottom_emoji);
        // With margin 0 nothing sits under the input, so this opens the top panel and raises the
        // input by the keyboard height. Otherwise, if the bottom panel is not showing, the space
        // belongs to the keyboard, which is hidden first so the top panel takes over its space. In
        // both cases the top panel toggles and the bottom panel closes.
        bottomEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputHidden()) {
                    setTopPanelVisible(true);
                    setBottomPanelVisible(false);
                    animateBottomMargin(mSoftKeyboardHeight);
                } else {
                    if (mBottomPanel.getVisibility() == View.INVISIBLE) KeyboardUtils.hideKeyboard(mInputEdit);
                    setTopPanelVisible(mTopPanel.getVisibility() != View.VISIBLE);
                    setBottomPanelVisible(false);
                }
            }
        });

        mMoreIcon = (ImageView) findViewById(R.id.bottom_more);
        mMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attaching the emoji gallery is deferred by 200 ms and done once per activity.
                if(!mEmojiPagerAttached) {
                    mEmojiPagerAttached = true;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiLayoutManager.attach(mEmojiRecycler, 0);
                        }
                    }, 200);
                }
                // Mirrors the emoji button for the bottom panel: it opens with the input raised
                // when margin is 0, and otherwise toggles against the keyboard or the top panel.
                if (isInputHidden()) {
                    setBottomPanelVisible(true);
                    setTopPanelVisible(false);
                    animateBottomMargin(mSoftKeyboardHeight);
                } else {
                    if (mTopPanel.getVisibility() == View.INVISIBLE) KeyboardUtils.hideKeyboard(mInputEdit);
                    setBottomPanelVisible(mBottomPanel.getVisibility() == View.INVISIBLE);
                    setTopPanelVisible(false);
                }
            }
        });

        mSendButton = findViewById(R.id.bottombar_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkManager.isConnected()) {
                    sendInputText();
                } else {
                    ToastManager.getInstance().show("网络异常");
                }
            }
        });

        // chat
        mSpringView = (SpringView) findViewById(R.id.springView);
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setOnRefreshListener(this);
        mSpringView.setHeader(new StickyHeaderFooterView(R.layout.sticky_paging_empty));
        mSpringView.setFooter(new StickyHeaderFooterView(R.layout.sticky_paging_empty));

        mChatRecycler = (RecyclerView) findViewById(R.id.chat_list);
        mChatRecycler.addItemDecoration(new Divider(this, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                Color.parseColor("#eff0f1"), true));

        // Any touch-down on the list hides the keyboard and open panels; returning false leaves
        // the touch to the list so scrolling still works.
        mChatRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanels();
                }
                return false;
            }
        });

        // Two scroll triggers. The narrow one, with offset below 0.5, only hides the tip when it
        // comes into range. The wide one, below 2, shows the back-to-bottom tip on leaving its
        // range and hides it on return, but only while no new-message count is pending.
        if (mChatRecycler instanceof RecyclerViewScrollCompat) {
            ((RecyclerViewScrollCompat) mChatRecycler).addTrigger(new RecyclerViewScrollCompat.Trigger() {
                @Override
                public boolean isInRange(float offset) {
                    return offset < 0.5;
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        hideNewMessageTip();
                    }
                }
            });

            ((RecyclerViewScrollCompat) mChatRecycler).addTrigger(new RecyclerViewScrollCompat.Trigger() {
                @Override
                public boolean isInRange(float offset) {
                    return offset < 2;
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (mNewTipCount != 0) return;

                    if (visible) {
                        hideNewMessageTip();
                    } else {
                        showNewMessageTip("回到底部");
                    }
                }
            });
        }

        // The adapter gets the presenter so item views can call back into it.
        mChats = new ArrayList<>();
        mChatAdapter = new ChatAdapter(mChats, mPresenter);
        mChatLayoutManager = new LinearLayoutManager(this);
        mChatRecycler.setLayoutManager(mChatLayoutManager);
        mChatRecycler.setAdapter(mChatAdapter);

        // categories
        mCategoryAdapter = new CategoryPopAdapter(mCategories);
        // Only Bundle items are acted on: their "code" goes to the presenter as a message and the
        // popup closes. Out-of-range positions are ignored.
        mCategoryAdapter.setOnItemClickListener(new CategoryPop.Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (position < 0 || position >= mCategories.size()) return;
                Object obj = mCategories.get(position);
                if (obj instanceof android.os.Bundle) {
                    Bundle bundle = (android.os.Bundle) obj;
                    String code = bundle.getString("code");
                    mPresenter.sendMessage(code);
                    mCategoryPop.dismiss();
                }
            }
        });

        // The popup is built once and reused; showCategories only refills its data and shows it.
        mCategoryPop = new CategoryPop
                .Builder()
                .setContext(this)
                .setAdapter(mCategoryAdapter)
                .setCancelable(true)
                .setTitle("请选择咨询类型")
                .setStatusBarHeight(XmPluginHostApi.instance().getStatusHeight(this))
                .setLayoutInflater(LayoutInflaterManager.getInstance().getLayoutInflater(this))
                .build();

        // parse gson
        loadCustomerService();
    }

    /**
     * Group and queue must be set before bindChatSession, because opening the chat uses them.
     * Goods are then sent with the order id, or with null when the descriptor has no order.
     */
    private void loadCustomerService() {
        String json = getIntent().getStringExtra("customerService");
        CustomerService cs = GsonUtils.fromJson(json, CustomerService.class);
        mGroup = cs.getGroupId();
        mQueue = cs.getQueueId();
        // bind session
        bindChatSession();
        CustomerService.Order order = cs.getOrder();
        String orderId = order != null? order.getOrderId() : null;
        mPresenter.sendGoods(orderId, cs.getGoods());
    }

    /**
     * Opens or rejoins the session, clears its push notification and unread mark, and adds any
     * pending message that was kept for this group to the list as a received message. It then
     * marks the latest message read.
     */
    private void bindChatSession() {
        // chat session
        ChatManager.getInstance().openChat(mGroup, mQueue, mPresenter);
        // push
        Messenger.cancelNotification(this, mGroup, mQueue);
        // latest pending message
        ChatListHelper.getInstance().acknowledgeUnread(mGroup);
        Bundle newMessage = ChatListHelper.getInstance().getChatBundle(mGroup);
        if (newMessage != null) {
            String icon = newMessage.getString("avatar");
            String text = newMessage.getString("content");
            long time = newMessage.getLong("time");
            mPresenter.addReceivedMessage(icon, text, time);
        }

        mPresenter.markLatestMessageRead();
    }

    /**
     * The length check stops empty sends; text that is only whitespace passes it, but the send
     * button is hidden for such text.
     */
    private void sendInputText() {
        Editable editable = mInputEdit.getText();
        if (editable.length() > 0) {
            mPresenter.sendText(editable);
            mInputEdit.setText("");
        }
    }

    /**
     * ROBOT asks for a human only inside service hours and otherwise shows the hours dialog.
     * HUMAN_QUEUE_START is ignored. HUMAN and HUMAN_QUEUE open the rating dialog in mode 2. Every
     * other action except CONNECTING opens the chat again.
     */
    private void handleRightButton() {
        ChatAction action = mPresenter.getChatAction();
        if (action == ChatAction.ROBOT) {
            if (isInServiceHours()) {
                mTitleBar.setupRightButton("连接中");
                mPresenter.transferToHuman();
            } else {
                showServiceHoursDialog();
            }
        } else if (action == ChatAction.HUMAN_QUEUE_START) {
            return;
        } else if (action == ChatAction.HUMAN || action == ChatAction.HUMAN_QUEUE) {
            showCommentDialog(2);
        } else if (action != ChatAction.CONNECTING) {
            ChatManager.getInstance().openChat(mGroup, mQueue, mPresenter);
        }
    }

    // dialog
    private void showServiceHoursDialog() {
        // Shown only from handleRightButton after isInServiceHours has returned false, so the hour
        // fields are already loaded.
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
        builder.setMessage("我们的服务时间是" + formatServiceHours() + "，请在该时间段内联系我们，其它时间咨询无人回复哦");
        builder.setPositiveButton("我知道了", null);
        builder.showCenter();
    }

    /**
     * Hours are stored as HHMM integers: 930 gives 9 and 30, 2130 gives 21 and 30, so the text
     * reads "9:30-21:30".
     */
    private String formatServiceHours() {
        int startHour = serviceStartTime / 100, startMinute = serviceStartTime % 100;
        int endHour = serviceEndTime / 100, endMinute = serviceEndTime % 100;
        String fmt = "%d:%02d-%d:%02d";
        return String.format(Locale.getDefault(), fmt, startHour, startMinute, endHour, endMinute);
    }

    /**
     * Reloads both bounds on every call, and both ends count as inside. Start below end is a
     * same-day window. Start above end wraps past midnight: with 2200 to 600, 23:15 is inside, and
     * 7:00 is below 2200 and above 600, so it is outside. Equal bounds mean open all day.
     */
    private boolean isInServiceHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        serviceStartTime = ChatManager.getInstance().getServiceStart();
        serviceEndTime = ChatManager.getInstance().getServiceEnd();

        if (serviceStartTime < serviceEndTime) {
            return compareTime(hour, minute, serviceStartTime) >= 0 && compareTime(hour, minute, serviceEndTime) <= 0;
        } else if (serviceStartTime > serviceEndTime) {
            return compareTime(hour, minute, serviceStartTime) >= 0 || compareTime(hour, minute, serviceEndTime) <= 0;
        } else {
            return true;
        }
    }

    /**
     * HHMM values filled by isInServiceHours and read by formatServiceHours.
     */
    private int serviceStartTime, serviceEndTime;

    /**
     * Returns -1, 0 or 1 comparing hour:minute to an HHMM value; for 9:05 against 930 the hours
     * match and 5 < 30, so -1.
     */
    private static int compareTime(int hour, int minute, int time) {
        int timeHour = time / 100, timeMinute = time % 100;
        if (hour == timeHour && minute == timeMinute) {
            return 0;
        }
        else if (hour == timeHour) {
            return minute > timeMinute ? 1 : -1;
        } else {
            return hour > timeHour ? 1 : -1;
        }
    }

    /**
     * Holds one emoji page. Taps append the emoji token to the input at its end, not at the
     * cursor.
     */
    public class EmojiData extends Emoji.Data {
        @Override
        public void onEmojiClick(String emoji) {
            mInputEdit.getText().append(emoji);
        }

        /**
         * Text ending in ']' is treated as a smiley token: text from the last '[' is deleted as a
         * whole only if it is a known smiley key. For "hi[smile]" that deletes from index 2.
         * Otherwise, with no '[' or an unknown key, nothing is deleted. Any other text loses its
         * last char.
         */
        @Override
        public void onDeleteClick() {
            String text = mInputEdit.getText().toString();
            if (text.length() > 0 && text.charAt(text.length() - 1) == ']') {
                int start;
                if ((start = text.lastIndexOf("[")) >= 0) {
                    String key = text.substring(start);
                    int icon = SmileyUtils.getSmileyResourceId(ChatActivity.this, key);
                    if (icon != 0) {
                        mInputEdit.getText().delete(start, text.length());
                    }
                }
            } else if (text.length() > 0) {
                mInputEdit.getText().delete(text.length() - 1, text.length());
            }
        }
    }

    /**
     * Splits the emoji array into pages of 27, rounding up: 60 emojis give 2 + 1 = 3 pages holding
     * 27, 27 and 6. The gallery's selected page drives the dot indicator.
     */
    private void initEmojiPanel() {
        String[] emojis = getResources().getStringArray(R.array.sh_kit_emoji_preview);
        int pageNum = emojis.length / 27 + (emojis.length % 27 == 0 ? 0 : 1);
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < pageNum; i++) {
            List<String> pageEmojis = new ArrayList<>();
            for (int j = i * 27; j < emojis.length && pageEmojis.size() < 27; j++) {
                pageEmojis.add(emojis[j]);
            }
            EmojiData data = new EmojiData();
            data.setEmojis(pageEmojis);
            pages.add(data);
        }
        mIndicatorView = (DotIndicatorView) findViewById(R.id.emoji_indicator);
        mIndicatorView.setSelectedView(DotIndicatorView.SELECTED_STYLE_FILL);

        KitBaseAdapter emojiAdapter = new KitBaseAdapter(PluginUtils.pluginPackage.packageRawInfo.mPackageName, pages);
        mEmojiRecycler = (RecyclerView) findViewById(R.id.emoji_recycler_view);
        mEmojiRecycler.setAdapter(emojiAdapter);
        mEmojiLayoutManager = new GalleryLayoutManager(0);
        mEmojiLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
                mIndicatorView.setCurrentItem(position);
            }
        });
    }

    // list item
    @Override
    public void showMessages(List<Object> objects, boolean forceTop) {
        // Replaces the whole list. forceTop is handed to scrollList, where true jumps to the
        // bottom and false leaves the position where it is.
        mChats.clear();
        mChats.addAll(objects);
        mChatAdapter.notifyDataSetChanged();
        mSpringView.finishRefreshAndLoadMore();
        scrollList(forceTop);
    }

    /**
     * The old items shift down by count, so the item that was first visible moves to count +
     * firstVisible. With 20 new items and firstVisible 3, the list scrolls to 22, so one older
     * item shows above where the view was. The refresh spinner ends here.
     */
    @Override
    public void prependMessages(List<Object> objects) {
        mChats.addAll(0, objects);
        int count = objects.size();
        int firstVisible = mChatLayoutManager.findFirstVisibleItemPosition();
        mChatAdapter.notifyDataSetChanged();
        mChatLayoutManager.scrollToPositionWithOffset(count + firstVisible - 1, 0);
        mSpringView.finishRefreshAndLoadMore();
    }

    /**
     * Whether to follow the new item is decided before adding it, since after the insert the list
     * would no longer count as near the bottom. Only BaseData items that land off-screen raise the
     * new-message count and tip.
     */
    @Override
    public void appendMessage(Object object, boolean forceBottom) {
        boolean bottom;
        if (ChatUtils.isNearBottom(mChatRecycler) || forceBottom) {
            bottom = true;
        } else {
            bottom = false;
        }
        mChats.add(object);
        mChatAdapter.notifyItemInserted(mChats.size() - 1);
        scrollList(bottom);
        // notify new message
        if (!bottom && object instanceof BaseData) {
            mNewTipCount++;
            showNewMessageTip("新消息");
        }
    }

    /**
     * The false branch scrolls one pixel down and back, so the position stays the same while a
     * scroll is still dispatched.
     */
    private void scrollList(boolean bottom) {
        if (bottom) {
            ChatUtils.scrollToBottom(mChatRecycler);
        } else {
            mChatRecycler.scrollBy(0, 1);
            mChatRecycler.scrollBy(0, -1);
        }
    }

    /**
     * An already visible tip gets its text updated and a horizontal nudge of two 200 ms steps, the
     * second delayed until the first ends. A hidden tip slides in from the right by its own width
     * while fading from 0.6 to 1 over 400 ms.
     */
    private void showNewMessageTip(CharSequence text) {
        mNewTipText.setText(text);
        if (mNewTipContainer.getVisibility() == View.VISIBLE) {
            mNewTipContainer.setVisibility(View.GONE);
            AnimationSet set = new AnimationSet(false);
            TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slideOut.setInterpolator(new AccelerateInterpolator());
            slideOut.setDuration(200);
            TranslateAnimation slideBack = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.4f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slideBack.setInterpolator(new DecelerateInterpolator());
            slideBack.setDuration(200);
            slideBack.setStartOffset(200);
            set.addAnimation(slideOut);
            set.addAnimation(slideBack);
            mNewTipContainer.startAnimation(set);
            mNewTipContainer.setVisibility(View.VISIBLE);
        } else {
            mNewTipContainer.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            AlphaAnimation fadeIn = new AlphaAnimation(0.6f, 1);
            set.addAnimation(slideIn);
            set.addAnimation(fadeIn);
            set.setDuration(400L);
            mNewTipContainer.startAnimation(set);
        }
    }

    /**
     * The count is reset even when the tip is already gone; a visible tip slides out to the right
     * and fades over 200 ms.
     */
    private void hideNewMessageTip() {
        mNewTipCount = 0;
        if (mNewTipContainer.getVisibility() == View.GONE) return;
        mNewTipContainer.setVisibility(View.GONE);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        set.addAnimation(slideOut);
        set.addAnimation(fadeOut);
        set.setDuration(200);
        mNewTipContainer.startAnimation(set);
    }

    /**
     * index must be a valid position in mChats; only that row is rebound.
     */
    @Override
    public void replaceMessage(int index, Object object) {
        mChats.set(index, object);
        mChatAdapter.notifyItemChanged(index);
    }

    /**
     * Closes keyboard and panels before the popup opens, then refills the shared category list and
     * tells its adapter.
     */
    @Override
    public void showCategories(List<Object> categories) {
        mTitleBar.setupRightButton("转人工");
        KeyboardUtils.hideKeyboard(mInputEdit);
        animateBottomMargin(0);
        mCategories.clear();
        mCategories.addAll(categories);
        mCategoryAdapter.notifyDataChanged();
        mCategoryPop.show();
    }

    /**
     * Only a Bundle carrying a non-null "code" is sent on, and the right button then shows the
     * connecting label; anything else is ignored.
     */
    @Override
    public void onChatCodeReceived(Object code) {
        if (code instanceof Bundle) {
            String codeStr = ((Bundle) code).getString("code");
            if (codeStr != null) {
                mPresenter.sendMessage(codeStr);
                mTitleBar.setupRightButton("连接中");
            }
        }
    }

    /**
     * The session is ended before finish, because finish destroys the presenter that endSession
     * calls.
     */
    @Override
    public void onNoService() {
        ToastManager.getInstance().show("该商户还没有客服哦");
        endSession();
        finish();
    }

    // status callback
    @Override
    public void onConnecting() {
        // Input is cleared and disabled until onConnected turns it back on with the normal hint.
        mStatusText.setText("等待客服连接中");
        mStatusText.setVisibility(View.VISIBLE);
        mInputEdit.setText("");
        mInputEdit.setHint("");
        mInputEdit.setEnabled(false);
        mTitleBar.setupRightButton("连接中");
    }

    @Override
    public void onConnected() {
        mStatusText.setVisibility(View.GONE);
        mInputEdit.setHint(getString(R.string.sh_kit_bottombar_input));
        mInputEdit.setEnabled(true);
        mNetworkError.setVisibility(View.GONE);
    }

    /**
     * The keyboard and panels close on any failure, but the error banner shows only when the
     * device is offline.
     */
    @Override
    public void onConnectFailed() {
        KeyboardUtils.hideKeyboard(mInputEdit);
        animateBottomMargin(0);
        if (!NetworkManager.isConnected()) {
            mNetworkError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRobotSession() {
        mTitleBar.setupRightButton("转人工");
    }

    @Override
    public void onSessionConnecting() {
        mTitleBar.setupRightButton("连接中");
    }

    @Override
    public void onHumanSession() {
        mTitleBar.setupRightButton("结束");
    }

    /**
     * Mode 3 is the rating the session asks for. Mode 1 comes from the top panel button and mode 2
     * from the right button during a human session.
     */
    @Override
    public void onRatingRequested() {
        showCommentDialog(3);
    }

    /**
     * Input stays locked until a later connect. A right-button tap then reaches the last branch of
     * handleRightButton, which opens the chat again, unless the presenter reports one of the other
     * actions.
     */
    @Override
    public void onSessionExpired() {
        mTitleBar.setupRightButton("重新咨询");
        mStatusText.setText("当前会话已结束");
        mStatusText.setVisibility(View.VISIBLE);
        mInputEdit.setText("");
        mInputEdit.setHint("");
        mInputEdit.setEnabled(false);
        mNetworkError.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(mInputEdit);
        animateBottomMargin(0);
    }

    // action
    @Override
    public void onClose() {
        finish();
    }

    /**
     * A first back press with a panel open collapses the margin, which also hides both panels;
     * only a press with no panel open finishes.
     */
    @Override
    public void onBackPressed() {
        if (mTopPanel.getVisibility() == View.VISIBLE || mBottomPanel.getVisibility() == View.VISIBLE) {
            animateBottomMargin(0);
        } else {
            finish();
        }
    }

    private void endSession() {
        KeyboardUtils.hideKeyboard(mInputEdit);
        animateBottomMargin(0);
        mPresenter.endCurrentSession();
    }

    /**
     * The comment dialog field keeps the most recent dialog so a new request can dismiss it first.
     */
    private CategoryPopAdapter mCategoryAdapter;
    private CategoryPop mCategoryPop;
    private MLAlertDialog mCommentDialog;

    /**
     * Any dialog still showing is dismissed, so at most one rating dialog is visible.
     */
    private void showCommentDialog(int mode) {
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }

        CommentDialog.Builder builder = new CommentDialog.Builder(activity());
        builder.setMode(mode);
        builder.setOnSubmitListener(new CommentDialog.OnSubmitListener() {
            @Override
            public void onReviewSubmitted(boolean endSession, int opt, Score score) {
                // Option 2 submits the final score, and its two-argument callback also closes the activity.
                if (opt == 2) {
                    mPresenter.submitScore(score);
                } else {
                    mPresenter.sendEvaluation(score);
                }
            }

            @Override
            public void onReviewSubmitted(boolean endSession, int opt) {
                if (endSession) {
                    endSession();
                }
                if (opt == 2) {
                    finish();
                }
            }
        });
        mCommentDialog = builder.create();
        try {
            mCommentDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Each path becomes its own queued task; compression and sending happen inside the task when
     * the queue runs it, each capturing its own path.
     */
    private void uploadImages(String[] files) {
        if (files == null) return;
        for (final String file : files) {
            PublishImageManager.getInstance().enqueue(new PublishImageManager.PublishTask() {
                @Override
                public void execute() {
                    String compressed = ImageUploadUtils.compressImage(file);
                    mPresenter.sendImage(compressed, ImageUploadUtils.getFileName(compressed));
                }
            });
        }
    }

    /**
     * Besides closing, this destroys the presenter and stops the image queue, so nothing may use
     * mPresenter after finish.
     */
    @Override
    public void finish() {
        super.finish();
        mPresenter.destroy();
        PublishImageManager.stop();
        KeyboardUtils.hideKeyboard(mInputEdit);
    }

    // layout

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Every global layout of the content root goes through onLayoutChanged.
        @Override
        public void onGlobalLayout() {
            onLayoutChanged();
        }

    };

    private void registerLayoutListener() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * The keyboard gap is root height minus visible frame bottom: a root of 1800 with a frame
     * bottom of 1100 gives 700. The margin follows the gap and both panels close when no panel is
     * open, when the margin is 0, or when a panel is open and the gap is positive. It is left
     * alone only when a panel holds a raised margin and the keyboard has just closed, which keeps
     * the panel in place after a panel icon hides the keyboard.
     */
    private void onLayoutChanged() {
        mRootView.getWindowVisibleDisplayFrame(mRect);
        int bottom = mRect.bottom;
        if (mInitHeight == 0) {
            // init context
            mInitHeight = mRootView.getHeight();
            ChatUtils.scrollToBottom(mChatRecycler);
        } else {
            mInitHeight = mRootView.getHeight();
            int dHeight = mInitHeight - bottom;

            if (dHeight != mLastBottom) {
                if ((mTopPanel.getVisibility() != View.VISIBLE && mBottomPanel.getVisibility() != View.VISIBLE)
                        || isInputHidden()
                        || (!isInputHidden() && (mTopPanel.getVisibility() == View.VISIBLE || mBottomPanel.getVisibility() == View.VISIBLE) && dHeight > 0)) {
                    animateBottomMargin(dHeight);
                    setTopPanelVisible(false);
                    setBottomPanelVisible(false);
                }
                mLastBottom = dHeight;
                if (mLastBottom > 0) {
                    mSoftKeyboardHeight = dHeight;
                }
            }
        }
    }

    /**
     * Animates the input bar's bottom margin from its current value to the target over 200 ms; no
     * animator starts when they already match. A target of 0 also hides both panels at once, as
     * the margin closes.
     */
    private void animateBottomMargin(int dHeight) {
        if (mLayoutParamsWrapper == null) {
            mLayoutParamsWrapper = new LayoutParamsWrapper(mInputLayout);
            mDecelerateInterpolator = new DecelerateInterpolator();
        }

        int margin = mLayoutParamsWrapper.marginParams.bottomMargin;
        if (dHeight != margin) {
            mAnimator = ObjectAnimator.ofInt(mLayoutParamsWrapper, "marginBottom", margin, dHeight);
            mAnimator.setDuration(200);
            mAnimator.setInterpolator(mDecelerateInterpolator);
            mAnimator.start();
        }

        if (dHeight == 0) {
            setTopPanelVisible(false);
            setBottomPanelVisible(false);
        }
    }

    /**
     * Gives ObjectAnimator a "marginBottom" property to drive. Each frame writes the margin,
     * applies the layout params again and keeps the chat scrolled to the bottom.
     */
    public class LayoutParamsWrapper {
        private View view;
        private ViewGroup.MarginLayoutParams marginParams;

        LayoutParamsWrapper(View view) {
            this.view = view;
            this.marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }

        /**
         * Reached only through ObjectAnimator by its property name, so renaming this setter stops
         * the animation.
         */
        @SuppressLint("AnimatorKeep")
        public void setMarginBottom(int dHeight) {
            marginParams.bottomMargin = dHeight;
            view.setLayoutParams(marginParams);
            ChatUtils.scrollToBottom(mChatRecycler);
        }
    }

    // utils
    private void setTopPanelVisible(boolean visible) {
        // Hidden panels use INVISIBLE, not GONE; the toggle handlers compare against INVISIBLE. A
        // 100 ms fade runs only when the state changes: 0.6 to 1 when showing, 0.4 to 0 when
        // hiding.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (mTopPanel.getVisibility() != visibility) {
            float begin = visible ? 0.6f : 0.4f;
            float end = visible ? 1 : 0;
            AlphaAnimation anim = new AlphaAnimation(begin, end);
            anim.setDuration(100);
            mTopPanel.startAnimation(anim);
        }
        mTopPanel.setVisibility(visibility);
    }

    private void setBottomPanelVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (mBottomPanel.getVisibility() != visibility) {
            float begin = visible ? 0.6f : 0.4f;
            float end = visible ? 1 : 0;
            AlphaAnimation anim = new AlphaAnimation(begin, end);
            anim.setDuration(100);
            mBottomPanel.startAnimation(anim);
        }
        mBottomPanel.setVisibility(visibility);

        // The more icon turns into a keyboard icon while the bottom panel is open.
        mMoreIcon.setImageResource(visible ? R.drawable.sh_icon_keyboard : R.drawable.sh_icon_chat_more);
    }

    /**
     * Margin 0 means neither keyboard nor panel space is reserved under the input; the input bar's
     * layout params must be margin params.
     */
    private boolean isInputHidden() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mInputLayout.getLayoutParams();
        return params.bottomMargin == 0;
    }

    /**
     * The margin is collapsed here only when a panel is open; a keyboard-only margin is collapsed
     * by onLayoutChanged once the keyboard closes and the gap drops to 0.
     */
    private void hidePanels() {
        KeyboardUtils.hideKeyboard(mInputEdit);
        if (mTopPanel.getVisibility() == View.VISIBLE || mBottomPanel.getVisibility() == View.VISIBLE) {
            animateBottomMargin(0);
        }
    }

    /**
     * Pull-down asks the presenter for older history; the results arrive through prependMessages.
     */
    @Override
    public void onRefresh(View view) {
        mPresenter.requestHistory();
    }

    @Override
    public void onLoadMore(View view) {

    }

}
