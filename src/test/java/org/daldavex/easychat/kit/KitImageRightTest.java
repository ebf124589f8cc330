/*
 * Checks that KitImageRight applies an upload's result to the item it started for. A local picture
 * is bound and begins uploading, then the same kit is rebound to a picture already on the server.
 * When the upload ends, the first item has an uploaded media URL and the second keeps its own.
 */
package org.daldavex.easychat.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.xiaomi.cs.Backend;
import com.xiaomi.cs.PluginUtils;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The sent-image row uploads its local picture through the host to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class KitImageRightTest {

    @Test
    public void anUploadFinishingAfterTheRowWasReboundUpdatesItsOwnItem() throws Exception {
        String base = Backend.start();
        PluginUtils.initPlugin(XmPluginHostApi.instance().pluginPackage());
        File picture = File.createTempFile("photo", ".jpg");
        // A three-byte file is enough, since the test only watches the upload.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        KitImageRight kit = new KitImageRight(PluginUtils.pluginContext);
        kit.createView(new FrameLayout(RuntimeEnvironment.getApplication()));
        KitImageRight.Data uploaded = new KitImageRight.Data();
        // In this test, true is used for a local file to upload and false for a URL already on the
        // server.
        uploaded.setSource(picture.getPath(), true);
        kit.bindData(uploaded);
        KitImageRight.Data other = new KitImageRight.Data();
        other.setSource(base + "/media/q1.png", false);
        // The kit is rebound while the first upload may still be running, which is the case under
        // test.
        kit.bindData(other);

        // Polls the first item until its uploading flag clears.
        Backend.await(() -> !uploaded.isUploading());
        assertTrue(uploaded.getRemoteUrl().startsWith(base + "/media/"));
        assertEquals(base + "/media/q1.png", other.getRemoteUrl());
    }
}
