package com.xiaomi.cs.view.push;

import android.content.Context;

import com.xiaomi.cs.R;
import com.xiaomi.youpin.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resources of the push header. SoundPool loads a sound by path, so the raw notification sound is
 * copied to the cache dir once and its path is handed out.
 */
public class Resource {
    private static final String SOUND_FILE = "cs_notification.wav";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        File sound = new File(appContext.getCacheDir(), SOUND_FILE);
        if (sound.exists()) {
            return;
        }
        try (InputStream in = appContext.getResources().openRawResource(R.raw.cs_notification);
             OutputStream out = new FileOutputStream(sound)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.e("Resource", "copy notification sound failed: " + e);
            sound.delete();
        }
    }

    /**
     * Path of the notification sound; init must have run.
     */
    public static String notificationSound() {
        return new File(appContext.getCacheDir(), SOUND_FILE).getAbsolutePath();
    }
}
