/*
 * Checks that an IndicatorDialog of type 1 can be shown again after being dismissed. Robolectric's
 * record of the most recently shown dialog must still report it as showing after the second show.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndicatorDialogTest {

    @Test
    public void aLoadingDialogShowsAgainAfterItWasDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorDialog loading = new IndicatorDialog(activity).setType(1).setMessage("loading");
        loading.show();
        loading.dismiss();

        loading.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
    }
}
