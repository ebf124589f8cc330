/*
 * Shows a picture sent by the agent next to the agent's avatar, and forwards taps on the picture
 * to the presenter's image browser. setAdapter takes the presenter from a ChatAdapter, and
 * onCreateView sets up one Fresco loader per image view. onBindData loads both urls from the Data
 * and remembers it for onClick. Data is a BaseData whose content is a fixed placeholder text, so
 * the message reads as a picture wherever only the content is shown.
 */
package com.xiaomi.cs.core.kit;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.chat.ChatContract;
import com.xiaomi.cs.core.kit.adapter.ChatAdapter;
import com.xiaomi.cs.core.kit.data.BaseData;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

/**
 * A picture from the agent, with its avatar. A tap opens the image browser.
 */
public class ImageLeft extends AbsKit implements View.OnClickListener {
    private FrescoImageLoader.Builder pictureLoader;
    private FrescoImageLoader.Builder avatarLoader;
    /**
     * Set only when the adapter is a ChatAdapter.
     */
    private ChatContract.Presenter presenter;
    private Data data;

    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        // Calls the base first so it still records the adapter.
        super.setAdapter(adapter);
        if (adapter instanceof ChatAdapter) {
            presenter = ((ChatAdapter) adapter).getPresenter();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_image_left);
        View picture = view.findViewById(R.id.picture);
        // Only the picture reacts to taps, not the avatar or the rest of the row.
        picture.setOnClickListener(this);
        pictureLoader = new FrescoImageLoader.Builder()
                .setDraweeView((DraweeView) picture)
                .setPlaceholderResId(R.drawable.kit_picture_placeholder)
                .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The service avatar placeholder shows until the agent's avatar has loaded.
        avatarLoader = new FrescoImageLoader.Builder()
                .setDraweeView((DraweeView) view.findViewById(R.id.head_icon))
                .setPlaceholderResId(R.drawable.kit_avatar_service)
                .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            data = (Data) item;
            pictureLoader.setUrl(data.getUrl()).build().load();
            avatarLoader.setUrl(data.avatar).build().load();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the remote url of the item bound last.
        presenter.openImageBrowser(data.getUrl());
    }

    public static class Data extends BaseData {
        /**
         * The remote picture url, written by setImageUrl and read by getUrl.
         */
        private String imageUrl;
        private String avatar;

        public Data() {
            // what the history and the chat list show for it
            setContent("[图片]");
        }

        public String getUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
