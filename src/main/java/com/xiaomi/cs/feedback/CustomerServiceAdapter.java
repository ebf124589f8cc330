/*
 * Builds the customer-service list: three preset entries (a "consultation type" header, a hotline
 * row and an online-chat row), followed, when a history list is supplied, by a history header, the
 * stored chat rows and an empty footer row. Each row's ChatBean.type chooses both the holder
 * created and how it is bound. The adapter listens for clicks and long clicks on every row itself,
 * and finds the row's bean through the view tag. The hotline row dials, while the online row and
 * chat rows open a chat through the host API. A long press on a chat row offers deletion, which
 * clears storage through MsgStorageManager and trims the list.
 */
package com.xiaomi.cs.feedback;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.model.MsgStorageManager;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomerServiceAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * These values are read straight from ChatBean.type; MsgStorageManager builds chat rows with
     * the literal 5, so TYPE_CHAT must keep that value.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ACTION_HOTLINE = 2;
    private static final int TYPE_ACTION = 3;
    private static final int TYPE_CHAT = 5;
    private LayoutInflater inflater;
    private XmPluginBaseActivity activity;
    /**
     * The flat list behind every adapter position; presetItems, sessionTitle and footer are built
     * once and re-added on each update, so the delete dialog can remove header and footer by
     * identity.
     */
    private List<ChatBean> items = new ArrayList<>();
    private ArrayList<ChatBean> presetItems;
    private ChatBean sessionTitle;
    private ChatBean footer;

    /**
     * Only builds the fixed rows; nothing is shown until updateItems or reloadHistory fills items.
     */
    CustomerServiceAdapter(XmPluginBaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        presetItems = createPresetItems();
        sessionTitle = new ChatBean();
        sessionTitle.setTitle("会话历史");
        sessionTitle.setType(TYPE_TITLE);

        footer = new ChatBean();
        // The empty title makes the footer a blank title row that closes the history section.
        footer.setTitle("");
        footer.setType(TYPE_TITLE);
    }

    /**
     * Builds new beans on every call; neither action row carries a customer-service bean, and
     * onClick attaches one to the online row when it is tapped.
     */
    public static ArrayList<ChatBean> createPresetItems() {
        ArrayList<ChatBean> presetItems = new ArrayList<>();
        ChatBean title = new ChatBean();
        title.setType(TYPE_TITLE);
        title.setTitle("咨询类型");
        presetItems.add(title);

        ChatBean hotline = new ChatBean();
        hotline.setType(TYPE_ACTION_HOTLINE);
        hotline.setTitle("云帆优选平台问题");
        hotline.setMessage(Html.fromHtml("<font>APP使用体验优化、建议，商户和物流问题投诉等请拨打云帆优选客服热线"));
        hotline.setActionText("立即拨打");
        presetItems.add(hotline);

        ChatBean action = new ChatBean();
        action.setType(TYPE_ACTION);
        action.setTitle("云帆/云帆家居自营品牌");
        action.setMessage(Html.fromHtml("<font>手机、电视以及智能硬件商品或订单发货/退款/售后等问题，请在线咨询 （7 x 24小时）</font>"));
        action.setActionText("在线联系");
        presetItems.add(action);
        return presetItems;
    }

    /**
     * Rebuilds the list from scratch: presets, header, the given chats, footer; with a null list
     * only the three presets remain. Example: two chats give 3 + 1 + 2 + 1 = 7 rows, and an empty
     * non-null list still gets header and footer.
     */
    public void updateItems(List<ChatBean> dataList) {
        items.clear();

        if (dataList != null && dataList.size() >= 0) {
            items.addAll(presetItems);
            items.add(sessionTitle);
            items.addAll(dataList);
            items.add(footer);
        } else {
            items.addAll(presetItems);
        }
        // A full refresh, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // A type outside these four leaves holder null, so every bean added to items must carry
        // one of them.
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleHolder(inflater.inflate(R.layout.fb_listitem_title, parent, false));
                break;

            case TYPE_ACTION_HOTLINE:
            case TYPE_ACTION:
                holder = new ActionHolder(inflater.inflate(R.layout.fb_listitem_action, parent, false));
                break;

            case TYPE_CHAT:
                holder = new ChatHolder(inflater.inflate(R.layout.fb_listitem_chat, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type and bean come from the same list entry, so each cast below matches the holder
        // onCreateViewHolder made for that type.
        int type = getItemViewType(position);
        ChatBean data = items.get(position);

        switch (type) {
            case TYPE_TITLE:
                TitleHolder title = (TitleHolder) holder;
                title.bindTitle(data.getTitle());
                break;

            case TYPE_ACTION_HOTLINE:
            case TYPE_ACTION:
                ActionHolder action = (ActionHolder) holder;
                action.bindAction(data.getTitle(), data.getMessage(), data.getActionText());
                // The tag is how onClick recovers the bean; only the action text gets the tag and
                // listener, not the whole row.
                action.setActionTag(data);
                action.setActionClickListener(this);
                break;

            case TYPE_CHAT:
                ChatHolder chat = (ChatHolder) holder;
                // Chat rows put tag and listeners on the whole item view, which is what
                // onLongClick and the delete dialog rely on.
                chat.setItemTag(data);
                chat.setItemClickListener(this);
                chat.setItemLongClickListener(this);
                // getFormattedTime may fill an unset time with the current server time as a side
                // effect.
                chat.bindChat(data.getImageUrl(), data.getTitle(), data.getMessage(), data.getFormattedTime());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onClick(View v) {
        // The tag was set at bind time, so any view reaching here carries its row's bean.
        ChatBean chatBean = (ChatBean) v.getTag();

        switch (chatBean.getType()) {
            case TYPE_ACTION_HOTLINE:
                callHotline();
                break;

            case TYPE_ACTION:
                // The online row gets a fresh CustomerServiceBean with channel "mi" and group "0"
                // on each tap, overwriting the one from the previous tap; chat rows instead reuse
                // the bean restored from history.
                CustomerServiceBean serviceBean = new CustomerServiceBean();
                serviceBean.setChannel("mi");
                serviceBean.setGroupId("0");
                chatBean.setCustomerService(serviceBean);
                startChat(chatBean);
                break;

            default:
                startChat(chatBean);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object item = v.getTag();
        boolean isLongClick = false;
        if (item != null && item instanceof ChatBean) {
            final ChatBean chatBean = (ChatBean) v.getTag();
            if (chatBean != null) {
                showDeleteDialog(chatBean);
            }
            isLongClick = true;
        }
        return isLongClick;
    }

    private void showDeleteDialog(final ChatBean chatBean) {
        // Deletion runs only from the positive button; the negative button has a null listener and
        // just dismisses.
        final MLAlertDialog.Builder builder = new MLAlertDialog.Builder(activity);
        builder.setMessage("确定要删除吗？");
        builder.setTitle("删除提示");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage is cleared first; ChatBean does not override equals, so remove drops
                // this exact row object.
                MsgStorageManager.clearChat(chatBean.getAccountGroupId(), chatBean.getQueueId());
                items.remove(chatBean);
                // no chat entries left: drop the history header and footer as well
                if (items.size() <= presetItems.size() + 2) {
                    // With three presets, removing the last chat leaves 3 + header + footer = 5
                    // rows, which is at most 5, so both go; with one chat left the count is 6 and
                    // they stay.
                    items.remove(sessionTitle);
                    items.remove(footer);
                }
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    public void reloadHistory() {
        List<ChatBean> chatBeans = null;
        // When logged out chatBeans stays null, so only the presets are shown.
        if (XmPluginHostApi.instance().isAccountLogined()) {
            chatBeans = MsgStorageManager.loadRecentChats();
        }
        updateItems(chatBeans);
    }

    private void callHotline() {
        // The number is opened as a tel: URL by the host, then the dial is recorded against this
        // page's URL.
        XmPluginHostApi.instance().openUrl("tel:" + "400-555-0199");
        CsRecordUtils.addDialRecord(activity.getUrl());
    }

    private void startChat(ChatBean chatBean) {
        Map<String, Object> extras = new HashMap<>();
        // The row's customer-service bean travels as JSON under the "customerService" key; the
        // application context is used instead of the activity.
        extras.put("customerService", GsonUtils.toJson(chatBean.getCustomerService()));
        XmPluginHostApi.instance().startChat(activity.activity().getApplicationContext(), extras);
        CsRecordUtils.addAdvisoryRecord(activity.getUrl());
    }

    /**
     * Used for the preset header, the history header and the blank footer alike.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public void bindTitle(CharSequence title) {
            titleView.setText(title);
        }
    }

    private static class ActionHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private TextView actionView;

        public ActionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            actionView = (TextView) itemView.findViewById(R.id.action);
        }

        public void bindAction(CharSequence title, CharSequence desc, CharSequence actionText) {
            titleView.setText(title);
            descView.setText(desc);
            actionView.setText(actionText);
        }

        public void setActionClickListener(View.OnClickListener listener) {
            actionView.setOnClickListener(listener);
        }

        public void setActionTag(Object tag) {
            actionView.setTag(tag);
        }
    }

    private static class ChatHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView messageView;
        private TextView timeView;

        public ChatHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.title);
            messageView = (TextView) itemView.findViewById(R.id.message);
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        }

        /**
         * Three display modes: with an avatar URL everything shows and the URL loads over a
         * built-in placeholder; with no URL but a time, the built-in icon is the image itself;
         * with neither, only the name is shown.
         */
        public void bindChat(String imgUrl, CharSequence name, CharSequence message, CharSequence time) {

            nameView.setText(name);
            messageView.setText(message);
            timeView.setText(time);

            if (imgUrl != null) {
                avatarView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);

                new FrescoImageLoader.Builder()
                        .setDraweeView(avatarView)
                        .setScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                        .setUrl(imgUrl)
                        .setAutoPlayAnimations(true)
                        .setPlaceholderResId(R.drawable.mj_icon_customer_service)
                        .build()
                        .load();
            } else if (!TextUtils.isEmpty(time)) {
                new FrescoImageLoader.Builder()
                        .setDraweeView(avatarView)
                        .setAutoPlayAnimations(true)
                        .setImageResId(R.drawable.mj_icon_customer_service)
                        .build()
                        .load();

                avatarView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set in every branch because recycled holders keep the state of the
                // row they last showed.
                avatarView.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
            }
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public void setItemLongClickListener(View.OnLongClickListener listener) {
            itemView.setOnLongClickListener(listener);
        }

        public void setItemTag(Object tag) {
            itemView.setTag(tag);
        }
    }

    /**
     * Row model shared by all row types; type selects the view, and accountGroupId with queueId
     * identify the stored conversation that a delete clears.
     */
    public static class ChatBean {

        private String title;
        private CharSequence message;
        private int state;
        private String imageUrl;
        private boolean clickable;
        private boolean hidden;
        private String groupId;
        private long time;
        private CustomerServiceBean customerService;
        private String accountGroupId;
        private String queueId;
        private int type;
        private String actionText;

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        /**
         * An unset time of 0 is replaced by the current server time and kept in the field, so
         * later binds show the same stamp; the pattern is month-day, two spaces, then 24-hour
         * hour:minute in the default locale.
         */
        public String getFormattedTime() {
            if (time == 0) {
                time = XmPluginHostApi.instance().getServerTime();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd  HH:mm", Locale.getDefault());
            return formatter.format(time);
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setCustomerService(CustomerServiceBean customerService) {
            this.customerService = customerService;
        }

        public CustomerServiceBean getCustomerService() {
            return customerService;
        }

        public String getAccountGroupId() {
            return accountGroupId;
        }

        public void setAccountGroupId(String accountGroupId) {
            this.accountGroupId = accountGroupId;
        }

        public String getQueueId() {
            return queueId;
        }

        public void setQueueId(String queueId) {
            this.queueId = queueId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }
    }
}
