/*
 * Renders an outgoing text message row. createView inflates the right-side layout and keeps its
 * text, status and avatar views, and bindData fills them from a RightTextData item. The item
 * carries only the text and a send status, which maps to a label and a colour. The avatar comes
 * from the WebSocket manager rather than from the item. createView must run before bindData, which
 * writes into the stored views.
 */
package org.daldavex.easychat.kit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.network.websocket.WebSocketManager;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import org.daldavex.easychat.ui.IChatHandler;
import org.daldavex.easychat.ui.IChatKit;

public class KitTextRight implements IChatKit {

    private Context context;
    private TextView textView;
    private TextView statusText;

    private FrescoImageLoader.Builder imageLoaderBuilder;

    public KitTextRight(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.item_chat_right_text, null, false);
        contentView.setLayoutParams(params);
        //头像
        SimpleDraweeView headIcon = (SimpleDraweeView) contentView.findViewById(R.id.head_icon);
        textView = (TextView) contentView.findViewById(R.id.content);
        statusText = (TextView) contentView.findViewById(R.id.status_text);
        imageLoaderBuilder = new FrescoImageLoader.Builder();
        imageLoaderBuilder.setAutoPlayAnimations(true);
        imageLoaderBuilder.setPlaceholderResId(R.drawable.kf_default_avatar_bg);
        // The placeholder is fitted inside the avatar while the loaded image is center-cropped.
        // The other kits crop both.
        imageLoaderBuilder.setPlaceholderScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageLoaderBuilder.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageLoaderBuilder.setDraweeView(headIcon);
        return contentView;
    }

    @Override
    public void bindData(IChatHandler.Data data) {
        // Items of any other type are skipped, and the row keeps its previous content.
        if (data.getType() != RightTextData.TYPE || !(data instanceof RightTextData)) {
            return;
        }
        textView.setText(((RightTextData)data).getText());
        statusText.setText(((RightTextData)data).getStatusText());
        statusText.setTextColor(((RightTextData)data).getStatusColor());
        imageLoaderBuilder.setUrl(((RightTextData)data).getAvatarUrl());
        imageLoaderBuilder.build().load();
    }


    /**
     * 为Data对象的文本格式定制，应用类兼容文本设定相关函数
     */
    public static class RightTextData extends IChatHandler.Data {
        /**
         * Matched by bindData; it differs from the incoming text type 101 and the outgoing image
         * type 902.
         */
        public static final int TYPE = 901;

        /**
         * 0 means waiting, 1 sent and -1 failed. It stays at 0 until setStatus is called.
         */
        private int status;
        private CharSequence text;

        /**
         * Only -1 yields a non-empty label, so pending and sent messages show no status text.
         */
        String getStatusText() {
            //0:等待 1:成功 -1:异常
            return status == 0 ? "" : status ==1 ? "" : status == -1 ? "\u53d1\u9001\u5931\u8d25" : "";
        }

        /**
         * Sent messages (status 1) get the lighter #cccccc, and pending or failed ones get
         * #999999.
         */
        int getStatusColor() {
            return Color.parseColor(status == 1 ? "#cccccc" : "#999999");
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        /**
         * Read from the WebSocket manager at each bind, so the avatar is not stored per item.
         */
        String getAvatarUrl() {
            return WebSocketManager.getInstance().getAvatarAddress();
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }

}
