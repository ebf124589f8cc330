/*
 * Shows a two-column grid of customer-service skills in two levels, and starts a chat once a
 * second-level skill is picked. The customer-service JSON from the intent is parsed and handed to
 * WebSocketManager, then loadSkills requests the skill groups, and its callback splits them into
 * topContents and groupContents keyed by group id. showSkillGroups shows the top level and
 * installs a listener. A top-level tap swaps the adapter to that group's items and remembers the
 * tapped name. A second-level tap writes the brand name and queue id into customerService, and
 * then passes it on as JSON. Back returns from the second level to the top, and from the top it
 * finishes.
 */
package com.xiaomi.cs.selectskill;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.xiaomi.cs.R;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean.Brand;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.pojo.SkillsResponse.Body.Groups;
import com.xiaomi.cs.gson.pojo.SkillsResponse.Body.Groups.Contents;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.network.websocket.MiChannelCallback;
import com.xiaomi.cs.network.websocket.WebSocketManager;
import com.xiaomi.cs.selectskill.SkillSelectAdapter.OnSelectSkillListener;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.cs.utils.ToastManager;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.widget.CommonErrorView;
import com.xiaomi.smarthome.common.ui.widget.CommonLoadingView;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillSelectActivity extends XmPluginBaseActivity implements NetworkManager.NetworkListener {

	private RecyclerView recyclerView;
	private SkillSelectAdapter adapter;
	private CustomerServiceBean customerService;
	private XMTitleBar titleBar;
	private CommonLoadingView loadingView;
	private CommonErrorView errorView;

	/**
	 * Items from every group flagged as top, shown on the first level.
	 */
	private List<SkillsResponse.Body.Groups.Contents> topContents = new ArrayList<SkillsResponse.Body.Groups.Contents>();
	/**
	 * Second-level items keyed by group id; a top item's child group id is the lookup key.
	 */
	private HashMap<String, List<SkillsResponse.Body.Groups.Contents>> groupContents = new HashMap<String, List<SkillsResponse.Body.Groups.Contents>>();
	/**
	 * Name of the top item last tapped, used as the prefix of the brand name built for the chosen
	 * second-level item.
	 */
	private String selectedGroupName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_skill_select);

		// Registers this activity so that connectivity changes arrive in onNetworkStateChanged and show
		// a toast.
		WebSocketManager.getInstance().setNetworkListener(this);

		titleBar = (XMTitleBar) findViewById(R.id.titlebar);
		titleBar.setupTitleText(getString(R.string.skill_titlebar_title));
		titleBar.setBackgroundResource(R.drawable.setting_title_bg);
		titleBar.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		XmPluginHostApi.instance().setTitleBarPadding(titleBar);

		loadingView = (CommonLoadingView) findViewById(R.id.loading_view);
		errorView = (CommonErrorView) findViewById(R.id.error_view);
		errorView.setOnRetryClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSkills();
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// With two spans, positions 0, 2, 4 fall in the left column, which is where the adapter
		// shows its stripe.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SkillSelectAdapter(this);
		recyclerView.setAdapter(adapter);

		// Parsed and handed to WebSocketManager before the skill request is made, so the chosen
		// brand and queue can later be written into this object.
		String csString = getIntent().getStringExtra("customerService");
		customerService = GsonUtils.fromJson(csString, CustomerServiceBean.class);
		WebSocketManager.getInstance().setCustomerService(customerService);
		loadSkills();
		// The load is started either way; without a connection the toast only warns.
		if (!NetworkManager.isConnected()) {
			ToastManager.getInstance().show("网络异常");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the registration made in onCreate so that the finished activity receives no more
		// network callbacks.
		WebSocketManager.getInstance().setNetworkListener(null);
	}

	/**
	 * Also serves as the retry handler, so each call hides the error view and restarts the spinner
	 * before asking WebSocketManager for the groups again.
	 */
	private void loadSkills() {
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startLoading();

		WebSocketManager.getInstance().getMiChannels(new MiChannelCallback() {

			@Override
			public void onGroupsReceived(List<Groups> skillGroups) {
				loadingView.stopLoading();
				loadingView.setVisibility(View.GONE);
				// A null list leaves the current items in place and shows the error view with its
				// retry. Both collections are cleared before refilling so that a reload does not
				// duplicate entries.
				if (skillGroups != null) {

					topContents.clear();
					groupContents.clear();
					sortGroups(skillGroups);

					showSkillGroups();
				} else {
					errorView.setVisibility(View.VISIBLE);
				}
			}

			// Example: groups A (top, [x, y]), B (id g1, [p]) and C (id g1, [q]) give topContents
			// [x, y] and groupContents {g1: [p, q]}. The first non-empty list for an id is stored
			// as is, later groups with that id are appended to it, and a stored empty list is
			// replaced.
			private void sortGroups(List<Groups> skillGroups) {
				for (Groups skillGroup : skillGroups) {
					if (skillGroup.isTop()) {
						topContents.addAll(skillGroup.getContents());
					} else {
						List<Contents> contents = groupContents.get(skillGroup.getId());
						if (contents != null && contents.size() > 0) {
							contents.addAll(skillGroup.getContents());
						} else {
							contents = skillGroup.getContents();
						}
						groupContents.put(skillGroup.getId(), contents);
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The adapter's level flag decides whether back leaves the screen or returns to the top
		// level.
		if (adapter.isTopLevel()) {
			finish();
		} else {
			showSkillGroups();
		}
	}

	/**
	 * Called after each load and on back from the second level; it resets the title, shows
	 * topContents and installs the listener again.
	 */
	private void showSkillGroups() {
		titleBar.setupTitleText(getString(R.string.skill_titlebar_title));
		adapter.updateItems(topContents, true);
		adapter.setOnSelectSkillListener(new OnSelectSkillListener() {

			@Override
			public void onSkillSelected(boolean top, Contents item, String groupId) {
				if (top) {
					titleBar.setupTitleText(getString(R.string.select_second_level_skill));
					// If no group has this id, get returns null and the adapter shows an empty
					// grid, since its item count is 0 for a null list.
					List<Contents> contents = groupContents.get(groupId);
					adapter.updateItems(contents, false);
					selectedGroupName = item.getName();
				} else {
					// A brand from the parsed bean is reused, so only its name changes.
					Brand brand = customerService.getBrand();
					if (brand == null) {
						brand = new Brand();// 技能名称为主服务类型加次服务类型
					}
					// The two names are joined with no separator, e.g. "Phone" and "Repair" give
					// "PhoneRepair"; the item's code becomes the queue id.
					brand.setName(selectedGroupName + item.getName());
					customerService.setBrand(brand);
					customerService.setQueueId(item.getCode());
					// The screen is closed before the chat starts, and the chat is opened with the
					// application context.
					finish();
					Map map = new HashMap();
					map.put("customerService", GsonUtils.toJson(customerService));
					XmPluginHostApi.instance().startChat(SkillSelectActivity.this.activity().getApplicationContext(), map);
				}
			}
		});
	}

	@Override
	public void onNetworkStateChanged(int status, boolean isConnected) {
		// Only a loss of connection shows a toast; reconnecting is silent.
		if (!isConnected) {
			ToastManager.getInstance().show("网络异常");
		}
	}
}
