/*
 * Builds the rating dialog on a bare activity in mode 2, fills it in through its views and presses
 * submit. It checks that the listener's three-argument callback gets the session-ending flag, the
 * mode, and a Score whose Gson form carries the answers. The two-argument callback throws, so the
 * test fails if submit is reported through it.
 */
package com.xiaomi.cs.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.cs.R;
import com.xiaomi.cs.gson.pojo.send.content.Score;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    @Test
    public void submitReportsModeAndTheChosenRating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array is used because the anonymous listener cannot assign locals. Its slots are
        // endSession, mode and score.
        final Object[] submitted = new Object[3];
        CommentDialog.Builder builder = new CommentDialog.Builder(activity);
        builder.setMode(2);
        builder.setOnSubmitListener(new CommentDialog.OnSubmitListener() {
            @Override
            public void onReviewSubmitted(boolean endSession, int mode) {
                throw new AssertionError("submit reported as give-up");
            }

            @Override
            public void onReviewSubmitted(boolean endSession, int mode, Score score) {
                submitted[0] = endSession;
                submitted[1] = mode;
                submitted[2] = score;
            }
        });
        MLAlertDialog dialog = builder.create();
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        // Choosing not solved becomes isSolved "0" on the wire.
        dialog.findViewById(R.id.yp_comment_check_problem_not_solved).performClick();
        ((ViewGroup) dialog.findViewById(R.id.yp_comment_star_rating)).getChildAt(2).performClick();
        ((EditText) dialog.findViewById(R.id.yp_comment_input)).setText("slow answer");
        // findButton returns the first Button, depth-first, whose text equals the label.
        findButton(root, "提交评价").performClick();

        assertEquals(true, submitted[0]);
        assertEquals(2, submitted[1]);
        // what goes on the wire
        JsonObject score = JsonParser.parseString(GsonUtils.toJson(submitted[2])).getAsJsonObject();
        assertEquals("0", score.get("isSolved").getAsString());
        // The third star, child index 2, gives score "3".
        assertEquals("3", score.get("score").getAsString());
        assertEquals("slow answer", score.get("comment").getAsString());
        // Submitting also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
