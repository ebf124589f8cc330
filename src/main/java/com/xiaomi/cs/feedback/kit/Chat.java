/*
 * Renders one chat-session row and reacts to taps on the whole row. onCreateView keeps the root
 * view and wires both click and long-click to this object. onBindData stores the Data as the
 * root's tag and picks one of three layouts from imageUrl and time. A tap rebuilds a
 * CustomerService from the row's group and queue ids and opens chat through the host. A long press
 * asks for confirmation, then opens a serviceCenter URL that requests deletion.
 */
package com.xiaomi.cs.feedback.kit;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.feedback.CsRecordUtils;
import com.xiaomi.cs.feedback.FeedbackAdapter;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.youpin.youpin_constants.UrlConstants;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class Chat extends AbsKit implements View.OnClickListener, View.OnLongClickListener {
    private TextView titleView;
    private TextView messageView;
    private SimpleDraweeView imageView;
    private TextView timeView;
    private XmPluginBaseActivity plugin;
    private View itemView;

    /**
     * Only a FeedbackAdapter supplies the activity; otherwise plugin stays null and startChat
     * returns early.
     */
    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof FeedbackAdapter) {
            plugin = ((FeedbackAdapter) adapter).getActivity();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        itemView = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.cs_item_faq_chat);
        titleView = itemView.findViewById(R.id.tvTitle);
        messageView = itemView.findViewById(R.id.tvMessage);
        timeView = itemView.findViewById(R.id.tvTime);
        imageView = itemView.findViewById(R.id.ivPic);
        // Listeners go on the whole row, so the tag read in onClick and onLongClick must be set on
        // itemView, not on a child view.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return itemView;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            itemView.setTag(item);
            CharSequence title = ((Data) item).getTitle();
            CharSequence message = ((Data) item).getMessage();
            CharSequence time = ((Data) item).getTime();
            String imageUrl = ((Data) item).getImageUrl();
            titleView.setText(title);
            // A positive unread count prepends a coloured new-message label. Concatenation first
            // turns message into a plain string, so Html.fromHtml also parses any markup inside
            // it.
            if (((Data) item).getUnreadCount() > 0) {
                message = Html.fromHtml("<font color='#F49A46'>[新消息] </font>" + message);
            }
            messageView.setText(message);
            timeView.setText(time);
            // There are three cases. If imageUrl is set, the image loads through Fresco with the
            // default photo as placeholder. If imageUrl is null and time is something like
            // "10:30", the default photo shows. If time is also empty, only the title shows. Each
            // branch sets all four visibilities, so nothing from an earlier bind on these views
            // carries over.
            if (imageUrl != null) {
                imageView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                new FrescoImageLoader.Builder()
                        .setDraweeView(imageView)
                        .setScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                        .setUrl(imageUrl)
                        .setAutoPlayAnimations(true)
                        .setPlaceholderResId(R.drawable.ic_cs_default_photo)
                        .build()
                        .load();
            } else {
                // TextUtils.isEmpty treats null and "" alike, so either one sends the row to the
                // title-only layout.
                if (!TextUtils.isEmpty(time)) {
                    new FrescoImageLoader.Builder().setDraweeView(imageView).setAutoPlayAnimations(true).setImageResId(R.drawable.ic_cs_default_photo).build().load();
                    imageView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Data) {
            // Unlike the Action row, no channel is set; only the group and queue ids from this
            // row's Data are passed on.
            CustomerService customerService = new CustomerService();
            customerService.setGroupId(((Data) v.getTag()).getGroupId());
            customerService.setQueueId(((Data) v.getTag()).getQueueId());
            startChat(customerService);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof Data) {
            showDeleteDialog(((Data) v.getTag()));
            // Returning true consumes the long press, so the ordinary click does not also start a
            // chat.
            return true;
        }
        return false;
    }

    /**
     * The activity is the dialog's context; the cancel button gets no listener, and only the
     * confirm button acts.
     */
    private void showDeleteDialog(final Data data) {
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(plugin);
        builder.setMessage("确定要删除吗？");
        builder.setTitle("删除提示");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion is requested by URL: groupId is sent as brandId, queueId as skillId,
                // and deleteChat as true, all built by UrlConstants.generateUrlParams for the
                // serviceCenter page.
                Map<String, Object> param = new HashMap<>();
                param.put("deleteChat", true);
                param.put("brandId", data.getGroupId());
                param.put("skillId", data.getQueueId());
                String url = UrlConstants.generateUrlParams("serviceCenter", param);
                XmPluginHostApi.instance().openUrl(url);
            }
        });
        builder.show();
    }

    /**
     * Same flow as in Action: the CustomerService becomes JSON under "customerService" and is
     * passed with the application context, then a consultation record is added for the activity's
     * URL.
     */
    private void startChat(CustomerService customerService) {
        if (plugin == null) {
            return;
        }
        Map<String,Object> customerServiceMap = new HashMap<>();
        customerServiceMap.put("customerService", GsonUtils.toJson(customerService));
        XmPluginHostApi.instance().startChat(plugin.activity().getApplicationContext(),customerServiceMap);
        CsRecordUtils.addAdvisoryRecord(plugin.getUrl());
    }


    /**
     * Row model that declares getters only and no setters; unreadCount defaults to 0, which means
     * no label.
     */
    public static class Data {
        private String imageUrl;
        private CharSequence title;
        private CharSequence message;
        private CharSequence time;
        private String groupId;
        private String queueId;
        private int unreadCount = 0;

        public int getUnreadCount() {
            return unreadCount;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getQueueId() {
            return queueId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public CharSequence getTime() {
            return time;
        }
    }
}
