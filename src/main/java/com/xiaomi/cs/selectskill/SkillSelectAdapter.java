/*
 * Shows one level of skill items and reports taps to a single listener. updateItems replaces the
 * list and records whether it is the top level. Each bound row stores its position as its tag and
 * uses the adapter as its click listener. onClick maps that tag back to an item and calls the
 * listener with the level flag, plus the item's child group id for top items.
 */
package com.xiaomi.cs.selectskill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import java.util.List;

public class SkillSelectAdapter extends RecyclerView.Adapter implements OnClickListener {

	/**
	 * Null until the first updateItems; getItemCount then reports 0.
	 */
	private List<SkillsResponse.Body.Groups.Contents> items = null;
	private OnSelectSkillListener listener;
	/**
	 * Starts true; the activity's back handling reads it through isTopLevel.
	 */
	private boolean topLevel = true;
	private Context context;

	public SkillSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept as given, and the whole grid is redrawn.
	 */
	public void updateItems(List<SkillsResponse.Body.Groups.Contents> items, boolean top) {
		this.items = items;
		this.topLevel = top;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflaterManager.getInstance().getLayoutInflater(context)
				.inflate(R.layout.skill_item_layout, parent, false);
		return new ItemViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
		itemViewHolder.bind(this, items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void setOnSelectSkillListener(OnSelectSkillListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag is the position set in bind, so it refers to the list shown when the row was
			// last bound.
			int position = (Integer) v.getTag();
			SkillsResponse.Body.Groups.Contents item = items.get(position);
			if (topLevel) {
				listener.onSkillSelected(true, item, item.getChildGroupId());
			} else {
				// Second-level items carry no group id, so null is passed.
				listener.onSkillSelected(false, item, null);
			}
		}
	}

	public boolean isTopLevel() {
		return topLevel;
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {

		SimpleDraweeView icon;
		TextView nameView;
		View stripe;

		public ItemViewHolder(View itemView) {
			super(itemView);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_skill_icon);
			nameView = (TextView) itemView.findViewById(R.id.tv_skill_name);
			stripe = itemView.findViewById(R.id.view_skill_stripe);
		}

		public void bind(SkillSelectAdapter adapter, SkillsResponse.Body.Groups.Contents item, int position) {
			FrescoImageLoader.Builder builder = new FrescoImageLoader.Builder();
			// Each bind starts a new image load for the item's image URL, fitted inside the icon.
			builder.setDraweeView(icon).setUrl(item.getImg()).setScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).build().load();
			nameView.setText(item.getName());
			// Stripe only on even positions, which in the two-column grid is the left column.
			stripe.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
			itemView.setTag(position);
			itemView.setOnClickListener(adapter);
		}
	}

	public interface OnSelectSkillListener {
		/**
		 * @param groupId 只有点击顶级分组的项时此项才有值
		 */
		void onSkillSelected(boolean topLevel, SkillsResponse.Body.Groups.Contents item, String groupId);
	}
}
