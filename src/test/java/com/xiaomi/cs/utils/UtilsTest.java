/*
 * Three small checks: decodeSampledBitmap keeps a 500 by 10000 PNG within a 1080 by 3199 limit,
 * PublishImageManager still runs the next task after one throws, and a URL in text from
 * Utils.formatText is opened through the host. Only the first test initialises the plugin. The
 * image-task test stops the manager when it is done.
 */
package com.xiaomi.cs.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aTallNarrowPictureIsDecodedWithinTheHeightLimit() throws Exception {
        PluginUtils.initPlugin(XmPluginHostApi.instance().pluginPackage());
        File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png");
        // A blank RGB picture twenty times taller than wide, written to the app's cache so the
        // decoder reads a real file.
        ImageIO.write(new BufferedImage(500, 10000, BufferedImage.TYPE_INT_RGB), "png", tall);

        // the limits of an image upload
        Bitmap bitmap = FileUtils.decodeSampledBitmap(tall.getPath(), 1080, 3199);
        // Only the height is over its limit (10000 is above 3199, while 500 fits within 1080). The
        // failure message shows the height that was reached.
        assertTrue(bitmap.getHeight() + " px high", bitmap.getHeight() <= 3199);
    }

    @Test
    public void aFailedImageTaskLeavesTheNextOnesToRun() throws Exception {
        // The second task counts this down. If the queue stalls after the first task throws, the
        // five-second wait returns false and the test fails.
        CountDownLatch next = new CountDownLatch(1);
        PublishImageManager.getInstance().enqueue(new PublishImageManager.PublishTask() {
            @Override
            public void execute() {
                throw new IllegalStateException("upload failed");
            }
        });
        PublishImageManager.getInstance().enqueue(next::countDown);
        assertTrue(next.await(5, TimeUnit.SECONDS));
        PublishImageManager.stop();
    }

    @Test
    public void aTappedLinkInAMessageIsOpenedByTheHost() {
        TextView view = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        // The URL begins at index 4, after "see ", so the range 6 to 7 falls inside its span.
        Spanned text = (Spanned) Utils.formatText(view.getContext(), "see http://www.mi.com/help");
        // as LinkMovementMethod does: the first clickable span at the tap
        text.getSpans(6, 7, ClickableSpan.class)[0].onClick(view);
        // The host logs the call as "openUrl" followed by the URL.
        assertTrue(XmPluginHostApi.instance().records.contains("openUrl http://www.mi.com/help"));
    }
}
