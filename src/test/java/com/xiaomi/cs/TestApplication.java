package com.xiaomi.cs;

import android.app.Application;

import com.xiaomi.cs.core.chat.ChatManager;
import com.xiaomi.cs.core.chat.data.source.HistoryRepository;
import com.xiaomi.cs.model.ChatListHelper;
import com.xiaomi.cs.model.DataBaseHelper;
import com.xiaomi.cs.view.push.Messenger;
import com.xiaomi.plugin.XmPluginHostApi;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test but keeps one JVM, so the plug-in's
 * singletons would still hold the last test's Application, host and chats. A host starts them
 * once per process: here they start over with each test (named in robolectric.properties).
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XmPluginHostApi.reset();
        HistoryRepository.getInstance().clearInstance();
        // ChatListHelper.release() would first build a helper and start a history load no one hears
        for (Class<?> type : new Class<?>[]{ChatListHelper.class, ChatManager.class, Messenger.class, DataBaseHelper.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
