/*
 * Renders one row with a title, a summary and a button, and runs the button's action when it is
 * tapped. onCreateView inflates the layout and wires the button to this object. onBindData fills
 * the texts and stores the Data on the button as its tag, and onClick reads that tag back. The
 * host activity arrives through setAdapter; action type 1 opens the dialer and type 2 opens an
 * online chat.
 */
package com.xiaomi.cs.feedback.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.cs.feedback.CsRecordUtils;
import com.xiaomi.cs.feedback.FeedbackAdapter;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class Action extends AbsKit implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView actionView;
    private XmPluginBaseActivity plugin;

    /**
     * The activity is captured only from a FeedbackAdapter; with any other adapter plugin stays
     * null, so startChat returns without doing anything.
     */
    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        super.setAdapter(adapter);
        if(adapter instanceof FeedbackAdapter){
            plugin = ((FeedbackAdapter) adapter).getActivity();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.cs_item_faq_action);
        titleView = view.findViewById(R.id.tvTitle);
        contentView = view.findViewById(R.id.tvSummary);
        actionView = view.findViewById(R.id.tvAction);
        // One listener serves the button; onClick knows which row was tapped only through the tag
        // set in onBindData.
        actionView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            titleView.setText(((Data) item).getTitle());
            contentView.setText(((Data) item).getSummary());
            actionView.setText(((Data) item).getButtonText());
            // The tag is how onClick finds this row's Data; an item that is not Data leaves the
            // previous texts and tag in place.
            actionView.setTag(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Data) {
            int actionType = ((Data) v.getTag()).getActionType();
            // Any action type other than 1 or 2, including the default 0, is ignored.
            if (actionType == 1) {
                //拨打电话
                callHotline();
            } else if (actionType == 2) {
                //联系在线客服
                CustomerService customerService = new CustomerService();
                // A chat started from this row uses a fixed channel, group id "0" and an empty
                // queue id rather than values taken from Data.
                customerService.setChannel("mi");
                customerService.setGroupId("0");
                customerService.setQueueId("");
                startChat(customerService);
            }
        }
    }

    /**
     * Opens a tel: URL through the host so the dialer appears, then adds a dial record for the
     * activity's URL.
     */
    private void callHotline() {
        XmPluginHostApi.instance().openUrl("tel:400-555-0100");
        CsRecordUtils.addDialRecord(plugin.getUrl());
    }

    /**
     * Serializes the CustomerService to JSON under the key "customerService" and hands it to the
     * host with the application context, then adds a consultation record for the activity's URL.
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
     * Row model; actionType picks the button's behaviour (1 call, 2 online chat) and defaults to
     * 0.
     */
    public static class Data {
        private CharSequence title;
        private int actionType;//1 拨打电话 ； 2 联系在线客服
        private CharSequence summary;
        private CharSequence buttonText;

        public CharSequence getTitle() {
            return title;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public CharSequence getSummary() {
            return summary;
        }

        public void setSummary(CharSequence summary) {
            this.summary = summary;
        }

        public CharSequence getButtonText() {
            return buttonText;
        }

        public void setButtonText(CharSequence buttonText) {
            this.buttonText = buttonText;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }
    }
}
