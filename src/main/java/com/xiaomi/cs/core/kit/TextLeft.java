/*
 * Shows a message from the robot or the agent. The content is parsed as HTML, with links reported
 * back to this kit, and smiley codes become pictures. RobotBottom shows the feedback options. Link
 * taps open in the host, and option taps go to the presenter as a message of the user's own, so
 * both kinds of tap end here. A copy menu and the left bubble backgrounds are attached to the text
 * view once, when the row is built.
 */
package com.xiaomi.cs.core.kit;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.cs.chat.ChatContract;
import com.xiaomi.cs.core.kit.adapter.ChatAdapter;
import com.xiaomi.cs.core.kit.data.RobotAnswerData;
import com.xiaomi.cs.core.kit.view.RobotBottom;
import com.xiaomi.cs.core.util.HtmlText;
import com.xiaomi.cs.core.util.Menu;
import com.xiaomi.cs.utils.SmileyUtils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

/**
 * Text from the robot or the agent, with its avatar. Links open in the host, smileys show as
 * pictures, a long press offers copy, and a robot answer's options are sent as the user's text.
 */
public class TextLeft extends AbsKit implements HtmlText.OnClickListener, RobotBottom.OnClickFeedback {
    private TextView textView;
    private RobotBottom robotBottom;
    private FrescoImageLoader.Builder avatarLoader;
    /**
     * Taken from a ChatAdapter in setAdapter; onFeedback sends through it.
     */
    private ChatContract.Presenter presenter;

    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ChatAdapter) {
            presenter = ((ChatAdapter) adapter).getPresenter();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_text_left);
        textView = (TextView) view.findViewById(R.id.content);
        // LinkMovementMethod makes the link spans from HtmlText respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Menu.attachTo(textView, R.drawable.kit_bubble_left, R.drawable.kit_bubble_pressed);
        // Looks up the options container inside this row's layout.
        robotBottom = new RobotBottom(view);
        robotBottom.setOnClickFeedback(this);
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
            Data data = (Data) item;
            // The content is read as a String before parsing, so only its characters count. Links
            // in it call onLinkClick with their url and index.
            SpannableStringBuilder text = HtmlText.fromHtml(String.valueOf(data.getContent()), this);
            // Smiley spans go onto the same builder after the HTML is parsed, so the text keeps
            // both kinds of span.
            SmileyUtils.addSmileySpans(textView.getContext(), text);
            textView.setText(text);
            // Replaces the previous bind's options; a null or empty list hides the options area.
            robotBottom.setData(data.getQuestionId(), data.getShowTexts());
            avatarLoader.setUrl(data.avatar).build().load();
        }
    }

    @Override
    public void onLinkClick(String url, int index) {
        // The index is not needed here; only the url is opened.
        XmPluginHostApi.instance().openUrl(url);
    }

    @Override
    public void onFeedback(String option) {
        // The tapped option's text goes out as if the user had typed it.
        presenter.sendMessage(option);
    }

    public static class Data extends RobotAnswerData {
        /**
         * The url of the robot's or agent's picture; the service avatar placeholder shows while it
         * loads.
         */
        private String avatar;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
