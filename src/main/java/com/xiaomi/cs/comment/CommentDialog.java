/*
 * Builds a satisfaction dialog with two mutually exclusive "solved / not solved" check boxes, a
 * star bar with a description line and a comment box; it starts as solved with five stars.
 * Back-key cancel, the negative button and the positive button each notify the OnSubmitListener.
 * Only the positive button passes a Score built from the widgets at that moment. The handlers read
 * mode and listener when the user acts, so both can be set at any time before then.
 */
package com.xiaomi.cs.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.cs.gson.pojo.send.content.Score;
import com.xiaomi.cs.view.StarViewGroup;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.XMTextView;

public class CommentDialog extends MLAlertDialog {
    /**
     * Passes a null context to the superclass; the Builder never uses this constructor and gets
     * its dialog from MLAlertDialog.Builder.create.
     */
    protected CommentDialog() {
        super(null);
    }

    /**
     * The two-argument form reports closing without a rating; the three-argument form carries the
     * submitted Score.
     */
    public interface OnSubmitListener {
        void onReviewSubmitted(boolean endSession, int mode);

        void onReviewSubmitted(boolean endSession, int mode, Score score);
    }

    public static class Builder extends MLAlertDialog.Builder implements View.OnClickListener {

        private CheckBox solvedCheckBox;
        private CheckBox unsolvedCheckBox;
        private StarViewGroup starRating;
        private TextView starDescText;
        private EditText commentInput;
        private View contentView;

        /**
         * Defaults to 1 and changes only through setMode. Star or check-box changes never touch
         * it. Every listener call reports endSession as mode != 1, derived from this field
         * rather than from the check boxes.
         */
        private int mode = 1;
        /**
         * Applied in create(); nothing in this builder changes it, so touches outside the dialog
         * do not dismiss it.
         */
        private boolean cancelOnTouchOutside = false;
        private OnSubmitListener listener;

        public Builder(Context context) {
            super(context);

            // The layout is inflated with no parent and set as the custom view before initViews,
            // which looks up its children through contentView.
            contentView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.layout_dialog_comment, null);
            setCustomView(contentView);

            initViews();
        }

        private void initViews() {
            solvedCheckBox = (CheckBox) contentView.findViewById(R.id.yp_comment_check_problem_solved);
            unsolvedCheckBox = (CheckBox) contentView.findViewById(R.id.yp_comment_check_problem_not_solved);
            starRating = (StarViewGroup) contentView.findViewById(R.id.yp_comment_star_rating);
            starDescText = (XMTextView) contentView.findViewById(R.id.yp_comment_star_sub_txt);
            commentInput = (EditText) contentView.findViewById(R.id.yp_comment_input);

            starRating.setOnStarChangeListener(new StarViewGroup.OnStarChangeListener() {
                @Override
                public void onStarChanged(int star) {
                    // A resource id of 0 means the star group has no description for the current
                    // star, so the text is cleared.
                    int resId = starRating.getStarDesp();
                    if (resId != 0) {
                        starDescText.setText(contentView.getResources().getString(resId));
                    } else {
                        starDescText.setText("");
                    }
                }
            });
            // The star listener is registered first, so any change notice from setCurrentStar(5)
            // reaches it.
            solvedCheckBox.setChecked(true);
            unsolvedCheckBox.setChecked(false);
            starRating.setCurrentStar(5);
            // Both boxes route to this builder's onClick, which enforces that they are mutually
            // exclusive.
            solvedCheckBox.setOnClickListener(this);
            unsolvedCheckBox.setOnClickListener(this);

            setCancelable(true);
            setTitle("满意度评价");

            // setCancelable(true) lets the back key reach this handler, which reports like the
            // negative button, with no Score.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onReviewSubmitted(mode != 1, mode);
                    }
                }
            });

            setNegativeButton("放弃评价", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (listener != null) {
                        listener.onReviewSubmitted(mode != 1, mode);
                    }
                }
            });

            setPositiveButton("提交评价", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // buildScore runs after dismiss() and still reads the values of the dismissed
                    // dialog's widgets.
                    dialog.dismiss();

                    if (listener != null) {
                        listener.onReviewSubmitted(mode != 1, mode, buildScore());
                    }
                }
            });
        }

        @Override
        public MLAlertDialog create() {
            MLAlertDialog dialog = super.create();
            // Applied to the built dialog, since touch-outside cancelling is a dialog setting.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return dialog;
        }

        /**
         * 默认1
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setOnSubmitListener(OnSubmitListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // the two check boxes are mutually exclusive
            if (id == R.id.yp_comment_check_problem_solved) {
                // Unchecking a checked box leaves both unchecked; buildScore then reports "0",
                // because it reads only solvedCheckBox.
                if (solvedCheckBox.isChecked()) {
                    unsolvedCheckBox.setChecked(false);
                }
            } else if (id == R.id.yp_comment_check_problem_not_solved) {
                if (unsolvedCheckBox.isChecked()) {
                    solvedCheckBox.setChecked(false);
                }
            }
        }

        private Score buildScore() {
            int whichStar = starRating.getCurrentStar();
            boolean hasResolved = solvedCheckBox.isChecked();
            String comment = commentInput.getText().toString();

            Score score = new Score();
            // Stars are sent as a decimal string, for example 5 becomes "5", and the comment text
            // is sent as typed, possibly empty.
            score.setIsSolved(hasResolved ? "1" : "0");
            score.setScore(String.valueOf(whichStar));
            score.setComment(comment);

            return score;
        }
    }
}
