/*
 * Renders an incoming text message row. createView inflates the left-side layout and keeps its
 * text view and an avatar loader builder, and bindData fills them from a LeftTextData item. Unlike
 * the outgoing rows, this row takes the avatar URL from the item itself, and an empty URL falls
 * back to the default avatar drawable. createView must run before bindData, because bindData
 * writes into the views it stores.
 */
package org.daldavex.easychat.kit;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import org.daldavex.easychat.ui.IChatHandler;
import org.daldavex.easychat.ui.IChatKit;

public class KitTextLeft implements IChatKit {

    private Context context;
    private TextView textView;

    /**
     * Configured once per view with crop scaling and a placeholder. bindData only changes its
     * source and reloads it.
     */
    private FrescoImageLoader.Builder imageLoaderBuilder;

    public KitTextLeft(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.item_chat_left_text, null, false);
        contentView.setLayoutParams(params);
        textView = (TextView) contentView.findViewById(R.id.content);
        SimpleDraweeView headIcon = (SimpleDraweeView) contentView.findViewById(R.id.head_icon);
        imageLoaderBuilder = new FrescoImageLoader.Builder();
        imageLoaderBuilder.setAutoPlayAnimations(true);
        imageLoaderBuilder.setPlaceholderResId(R.drawable.kf_default_avatar_bg);
        imageLoaderBuilder.setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageLoaderBuilder.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageLoaderBuilder.setDraweeView(headIcon);
        return contentView;
    }

    @Override
    public void bindData(IChatHandler.Data data) {
        // Items of any other type are skipped, leaving the previous text and avatar in place.
        if (data.getType() != LeftTextData.TYPE || !(data instanceof LeftTextData)) {
            return;
        }
        textView.setText(((LeftTextData)data).getText());
        String url = ((LeftTextData)data).getImageUrl();
        // A null or empty URL loads the bundled kf_default_avatar_bg drawable instead of a network
        // image.
        if (TextUtils.isEmpty(url)) {
            imageLoaderBuilder.setImageResId(R.drawable.kf_default_avatar_bg);
        } else {
            imageLoaderBuilder.setUrl(url);
        }
        imageLoaderBuilder.build().load();
    }


    /**
     * 为Data对象的文本格式定制，应用类兼容文本设定相关函数
     */
    public static class LeftTextData extends IChatHandler.Data {
        /**
         * Matched by bindData, and distinct from the outgoing text (901), image (902) and time
         * (508) type codes.
         */
        public static final int TYPE = 101;

        private CharSequence text;
        /**
         * The avatar URL for this row. It may stay null, in which case bindData shows the default
         * drawable.
         */
        private String imageUrl;

        public LeftTextData() {
            setPlaceholderRes(R.drawable.kf_default_avatar_bg);
        }

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public void setPlaceholderRes(@DrawableRes int placeholderRes) {
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }

}
