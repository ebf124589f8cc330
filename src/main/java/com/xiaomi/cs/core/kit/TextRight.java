/*
 * Shows a message the user sent: its content with smiley pictures, the user's avatar from
 * ChatInfo, and the failure text when the Data's send status is -1. Each bind rebuilds the text
 * and the status from the Data, so a recycled row carries nothing over from the item it showed
 * before.
 */
package com.xiaomi.cs.core.kit;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.kit.data.BaseData;
import com.xiaomi.cs.utils.SmileyUtils;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.yp.kit.core.AbsKit;

/**
 * Text the user sent, with the user's avatar, and "发送失败" when it was not delivered.
 */
public class TextRight extends AbsKit {
    private TextView textView;
    private TextView statusText;
    private FrescoImageLoader.Builder avatarLoader;

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_text_right);
        textView = (TextView) view.findViewById(R.id.content);
        statusText = (TextView) view.findViewById(R.id.status_text);
        avatarLoader = new FrescoImageLoader.Builder()
                .setDraweeView((DraweeView) view.findViewById(R.id.head_icon))
                .setPlaceholderResId(R.drawable.kit_avatar_user)
                .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            Data data = (Data) item;
            // The content becomes plain text before the smiley spans are added, so the user's text
            // is not parsed as HTML the way the left side's is.
            SpannableString text = new SpannableString(String.valueOf(data.getContent()));
            SmileyUtils.addSmileySpans(textView.getContext(), text);
            textView.setText(text);
            // Only -1 shows the failure text; waiting and sent both show nothing.
            statusText.setText(data.sendStatus == -1 ? "发送失败" : "");
            // The avatar comes from ChatInfo, not from the item, so every user message shows the
            // same one.
            avatarLoader.setUrl(ChatInfo.getUserAvatar()).build().load();
        }
    }

    public static class Data extends BaseData {
        /**
         * 0 waiting for the ack, 1 sent, -1 failed.
         */
        private int sendStatus;

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        /**
         * Only 1 counts as sent; a message still waiting for its ack does not.
         */
        public boolean isSent() {
            return sendStatus == 1;
        }
    }
}
