/*
 * Shows a customer-service screen with a title bar, whose left button closes the activity, and a
 * vertical list fed from a shared item list through FeedbackAdapter. The list and adapter are
 * created once in onCreate. Each onResume clears the list, rebuilds one title entry and two action
 * entries, then notifies the adapter. The list is therefore rebuilt, not appended to, every time
 * the screen returns.
 */
package com.xiaomi.cs.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.xiaomi.cs.core.kit.Divider;
import com.xiaomi.cs.feedback.kit.Action;
import com.xiaomi.cs.feedback.kit.Title;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends XmPluginBaseActivity {
    /**
     * Shared by reference with the adapter, so refreshData must mutate it in place; assigning a
     * new list would leave the adapter on the old one.
     */
    private List<Object> items;
    private FeedbackAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate, so items and adapter already exist when this rebuilds the list.
        refreshData();
    }

    private void initViews() {
        XMTitleBar titleBar = (XMTitleBar) findViewById(R.id.cs_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceActivity.this.finish();
            }
        });
        XmPluginHostApi.instance().setTitleBarPadding(titleBar); // set status
                                                                 // bar padding
        this.items = new ArrayList<>();
        this.adapter = new FeedbackAdapter(this, this.items);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cs_product_categories);
        // With no animator, the full notifyDataSetChanged refresh redraws without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(
                new Divider(getApplicationContext(), LinearLayoutManager.HORIZONTAL, DisplayUtils.dpToPx(getApplicationContext(), 6.0f), Color.parseColor("#f6f6f6"), true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshData() {
        // Clearing before building keeps entries from doubling on each resume.
        this.items.clear();
        buildItems();
        this.adapter.notifyDataSetChanged();
    }

    private void buildItems() {
        Title.Data txtTitle = new Title.Data();
        txtTitle.setTitle("\u54a8\u8be2\u7c7b\u578b");
        this.items.add(txtTitle);

        Action.Data data = new Action.Data();
        // The two action entries carry types 1 and 2 so they can be told apart.
        data.setActionType(1);
        data.setTitle("小米有品平台问题");
        data.setSummary(Html.fromHtml("<font>APP使用体验优化、建议，商户和物流问题投诉等请拨打小米有品客服热线</font>"));
        data.setButtonText("立即拨打");
        this.items.add(data);

        data = new Action.Data();
        data.setActionType(2);
        data.setTitle("小米/米家自营品牌");
        data.setSummary(Html.fromHtml("<font>手机、电视以及智能硬件商品或订单发货/退款/售后等问题，请在线咨询 （7 x 24小时）</font>"));
        data.setButtonText("在线联系");
        this.items.add(data);
    }

    public String getPageName() {
        return "$CustomerService$";
    }
}
