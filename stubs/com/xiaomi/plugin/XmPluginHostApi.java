// Stand-in for the host program's com.xiaomi.plugin.XmPluginHostApi (the host app is not to be had).
// It does the host's part on the process's Application: account, clock, preferences, shared values,
// badges, notifications, starting the plug-in's pages, delivering plug-in urls back to the plug-in's
// MessageReceiver, and the two bridge requests, which go to the server named by the system property
// "cs.host.server" (e.g. http://127.0.0.1:8080). Every request of the plug-in is kept in records.
package com.xiaomi.plugin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps one replaceable singleton whose state lives only in memory: reset() swaps in a new
 * instance, so preferences, shared values, badges, listeners, records and the cached receiver all
 * start over, seeded with the isKefuTestEnv preference and a UserAgentShort value. Plug-in urls
 * reach the plug-in through a receiver that receiver() creates once by reflection; deliver(),
 * startChat() and openUrl() for the keys serviceCenter, customerService and csPushHeader hand it
 * an Intent whose url extra holds the url. Each network request runs on its own new thread.
 * Account info, badge updates (sent only when a count really changes), upload progress and request
 * results are posted to the main looper. A reply counts as a success only for an HTTP 2xx whose
 * JSON has code 0 and a data member; otherwise onFailure gets the reply's code, else the HTTP code
 * (-1 if no response came), with the body or the exception text.
 */
public class XmPluginHostApi {
    private static final List<String> PLUGIN_KEYS = Arrays.asList("serviceCenter", "customerService", "csPushHeader");
    private static XmPluginHostApi instance = new XmPluginHostApi();

    /** What the plug-in asked of the host, one line a call ("openUrl tel:...", "startChat {...}"). */
    public final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    public String accountId = "10001";
    private final Map<String, Object> preferences = new HashMap<>();
    private final Map<String, Object> sharedValues = new HashMap<>();
    private final Map<String, Integer> badges = new HashMap<>();
    private final List<RedpointManager.BadgeUpdateListener> badgeListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    private final XmPluginPackage pluginPackage = new XmPluginPackage("com.xiaomi.cs");
    private IXmPluginMessageReceiver receiver;

    private XmPluginHostApi() {
        preferences.put("isKefuTestEnv", true);
        sharedValues.put("UserAgentShort", "cs-host/1.0");
    }

    public static XmPluginHostApi instance() {
        return instance;
    }

    /** A fresh host, as after a restart of the app. */
    public static void reset() {
        instance = new XmPluginHostApi();
    }

    // ---- the plug-in, as the host loads it ----

    public XmPluginPackage pluginPackage() {
        return pluginPackage;
    }

    public synchronized IXmPluginMessageReceiver receiver() {
        if (receiver == null) {
            try {
                receiver = (IXmPluginMessageReceiver) Class.forName("com.xiaomi.cs.MessageReceiver").newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return receiver;
    }

    /** Hands a plug-in url (key?a=b) to the plug-in's MessageReceiver. */
    public boolean deliver(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        return receiver().handleMessage(context == null ? context() : context, pluginPackage, 0, intent);
    }

    // ---- host environment ----

    public Context context() {
        return application();
    }

    public Application application() {
        return ActivityThread.currentApplication();
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isAccountLogined() {
        return getAccountId() != null;
    }

    public void getAccountInfo(final Callback<AccountInfo> callback) {
        final AccountInfo info = new AccountInfo();
        info.mAvatarAddress = serverBase() + "/media/avatar.png";
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(info, false);
            }
        });
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }

    public boolean isDevMode() {
        return true;
    }

    public synchronized Object getPreferenceValue(String key, Object defaultValue) {
        return preferences.containsKey(key) ? preferences.get(key) : defaultValue;
    }

    public synchronized void setPreferenceValue(String key, Object value) {
        preferences.put(key, value);
    }

    public synchronized Object getSharedValue(String key, Object defaultValue) {
        return sharedValues.containsKey(key) ? sharedValues.get(key) : defaultValue;
    }

    public synchronized void setSharedValue(String key, String subKey, Object value) {
        sharedValues.put(key + "/" + subKey, value);
        records.add("setSharedValue " + key + " " + subKey);
    }

    public void sendJsEvent(String event, Map<String, ?> params) {
        records.add("sendJsEvent " + event + " " + params);
    }

    public void addRecord(String type, Object arg1, Object arg2, String json, Object arg3, boolean now) {
        records.add("addRecord " + type + " " + json);
    }

    public void addTouchRecord(String type, String arg1, String arg2, String url) {
        records.add("addTouchRecord " + type + " " + arg1 + " " + arg2 + " " + url);
    }

    // ---- badges ----

    public synchronized int getBadgeCount(String type, String id) {
        Integer count = badges.get(type + "/" + id);
        return count == null ? 0 : count;
    }

    public synchronized void setBadge(String type, String id, int count) {
        Integer old = badges.put(type + "/" + id, count);
        if (old == null ? count == 0 : old == count) {
            return;
        }
        for (final RedpointManager.BadgeUpdateListener listener : badgeListeners) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdate();
                }
            });
        }
    }

    public synchronized void addBadgeUpdateListener(RedpointManager.BadgeUpdateListener listener) {
        badgeListeners.add(listener);
    }

    // ---- pages, urls and notifications ----

    public void startActivity(Context context, XmPluginPackage xmPluginPackage, Class<?> clazz, Intent intent) {
        Intent start = intent == null ? new Intent() : new Intent(intent);
        start.setClass(context, clazz);
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        records.add("startActivity " + clazz.getName());
        context.startActivity(start);
    }

    /** A chat of the plug-in comes back to it as customerService?customerService=base64(json). */
    public void startChat(Context context, Map<String, ?> params) {
        records.add("startChat " + params);
        Object json = params.get("customerService");
        if (json != null) {
            Map<String, Object> query = new HashMap<>();
            query.put("customerService", Base64.encodeToString(String.valueOf(json).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            deliver(context, UrlConstants.generateUrlParams("customerService", query));
        }
    }

    public void openUrl(String url) {
        records.add("openUrl " + url);
        if (PLUGIN_KEYS.contains(UrlConstants.parseUrlAndParams(url).first)) {
            deliver(null, url);
        }
    }

    /** The answer (e.g. the picked images) comes back through the activity's onActivityResult. */
    public void openUrl(Activity activity, String url, int requestCode) {
        records.add("openUrl " + url + " " + requestCode);
    }

    public void showNotification(String title, String body, int id, PendingIntent pendingIntent) {
        records.add("showNotification " + title + " " + body);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("cs", "cs", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context(), "cs")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    public int getStatusHeight(Context context) {
        return 0;
    }

    public void setTitleBarPadding(View titleBar) {
    }

    public void enableBlackTranslucentStatus(Window window) {
    }

    // ---- bridge requests: the host's own network, pointed at cs.host.server ----

    public <T> void sendBrideDorRequest(String url, JsonObject params, Callback<T> callback, Parser<T> parser, boolean post) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params == null ? "{}" : params.toString());
        send(new Request.Builder().url(toServer(url)).post(body).build(), callback, parser);
    }

    public <T> void sendRawBrideDorRequest(String method, String url, String params, String fileField, File file,
                                           final ProgressCallback<T> callback, Parser<T> parser, boolean post) {
        final long length = file.length();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileField, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(length, length);
            }
        });
        send(new Request.Builder().url(toServer(url)).method(method, body).build(), callback, parser);
    }

    /** Runs off the main thread; the parser gets the reply's "data" member, the callback runs on the main thread. */
    private <T> void send(final Request request, final Callback<T> callback, final Parser<T> parser) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message;
                try (Response response = http.newCall(request).execute()) {
                    code = response.code();
                    message = response.body().string();
                    if (response.isSuccessful()) {
                        JsonObject reply = JsonParser.parseString(message).getAsJsonObject();
                        JsonElement data = reply.get("data");
                        if (reply.get("code").getAsInt() == 0 && data != null) {
                            final T result = parser.parse(data);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result, false);
                                }
                            });
                            return;
                        }
                        code = reply.get("code").getAsInt();
                    }
                } catch (IOException | RuntimeException e) {
                    message = String.valueOf(e);
                }
                final int failureCode = code;
                final String failureMessage = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(failureCode, failureMessage);
                    }
                });
            }
        }).start();
    }

    private static String serverBase() {
        return System.getProperty("cs.host.server", "http://127.0.0.1:8080");
    }

    /** Keeps the path and query of a host url and sends it to the configured server. */
    private static String toServer(String url) {
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return serverBase() + (path < 0 ? "/" : url.substring(path));
    }
}
