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

    private FeedbackAdapter feedbackAdapter;
    private List<Object> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so returning to the page shows freshly built items.
        refreshData();
    }

    private void initViews() {
        /// customer service entry view
        XMTitleBar titleBar = (XMTitleBar) findViewById(R.id.cs_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        XmPluginHostApi.instance().setTitleBarPadding(titleBar);

        // The adapter holds this same list. refreshData changes it in place and never replaces it.
        items = new ArrayList<>();

        feedbackAdapter = new FeedbackAdapter(this, items);
        RecyclerView recyclerView = findViewById(R.id.cs_product_categories);

        // No item animations run on the full refresh done on each resume.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(feedbackAdapter);

        recyclerView.addItemDecoration(new Divider(getApplicationContext(), 0, DisplayUtils.a(getApplicationContext(), 6.0F), Color.parseColor("#f6f6f6"), true));
    }

    public String getPageName() {
        return "$CustomerService$";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshData() {
        // Cleared first; otherwise every resume would append a second copy of the items.
        items.clear();
        buildItems();
        feedbackAdapter.notifyDataSetChanged();
    }

    private void buildItems() {
        /// category
        Title.Data title = new Title.Data();
        title.setTitle("咨询类型");
        items.add(title);

        Action.Data action = new Action.Data();
        // Type 1 goes with the dial button and type 2 with online contact.
        action.setActionType(1);
        action.setTitle("示例商城平台问题");
        action.setSummary(Html.fromHtml("<font>APP使用体验优化、建议，商户和物流问题投诉等请拨打示例商城客服热线</font>"));
        action.setButtonText("立即拨打");
        items.add(action);

        action = new Action.Data();
        action.setActionType(2);
        action.setTitle("示例/示例家居自营品牌");
        action.setSummary(Html.fromHtml("<font>手机、电视以及智能硬件商品或订单发货/退款/售后等问题，请在线咨询 （7 x 24小时）</font>"));
        action.setButtonText("在线联系");
        items.add(action);
    }
}
