/*
 * Fills a container in a row's view with one text line per feedback option, and reports the text
 * of a tapped line to the listener. setData empties the container before adding lines, so a
 * recycled row drops the previous answer's options. The listener is optional; without one, taps do
 * nothing.
 */
package com.xiaomi.cs.core.kit.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.cs.R;

import java.util.List;

/**
 * Feedback options under a robot answer (the item's {@code robot_bottom}), one tappable line
 * each. It is hidden when the answer has none.
 */
public class RobotBottom implements View.OnClickListener {
    private LinearLayout options;
    private OnClickFeedback onClickFeedback;

    public interface OnClickFeedback {
        void onFeedback(String option);
    }

    public RobotBottom(View itemView) {
        options = (LinearLayout) itemView.findViewById(R.id.robot_bottom);
    }

    public void setOnClickFeedback(OnClickFeedback onClickFeedback) {
        this.onClickFeedback = onClickFeedback;
    }

    public void setData(String questionId, List<String> showTexts) {
        options.removeAllViews();
        // Null or empty hides the container, which the line above has already emptied.
        if (showTexts == null || showTexts.isEmpty()) {
            options.setVisibility(View.GONE);
            return;
        }
        options.setVisibility(View.VISIBLE);
        for (String text : showTexts) {
            TextView option = new TextView(options.getContext());
            option.setText(text);
            option.setTextColor(0xff0f93ff);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The padding is in raw pixels, not dp.
            option.setPadding(0, 8, 0, 8);
            option.setOnClickListener(this);
            // Full width, so the whole line is tappable.
            options.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickFeedback != null) {
            // The listener receives exactly the label shown on the tapped line.
            onClickFeedback.onFeedback(((TextView) v).getText().toString());
        }
    }
}
