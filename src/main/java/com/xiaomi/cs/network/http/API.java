/*
 * Builds requests to a chat service and sends them through HttpUtil with a GoCallback supplied by
 * the caller. A lazily created singleton holds the app id, app key, host and prepare URL, choosing
 * test or production values once on first use. Toggling dev mode or the preference afterwards does
 * not change the instance already built. The prepare call gathers connection parameters into
 * QueryParams and converts them to a map. The chat-list, delete and read calls send the current
 * account id as uid and drop the request when no account id is available.
 */
package com.xiaomi.cs.network.http;

import com.xiaomi.cs.network.gohttp.GoCallback;
import com.xiaomi.cs.network.gohttp.GoHttp;
import com.xiaomi.plugin.XmPluginHostApi;

import java.util.HashMap;
import java.util.Map;

public class API {

    private final String host;
    private final String appId;
    private final String appKey;
    private final String prepareUrl;

    /**
     * Runs once, on first access through Holder. Every request method reaches getInstance,
     * directly or through getHost, getAppId or connect, before calling HttpUtil, so GoHttp.init
     * always runs before the first request.
     */
    private API() {
        appId = "YOUR_APP_ID";
        GoHttp.init();

        boolean isKefuTestEnv = isKefuTestEnv();
        host = isKefuTestEnv ? "http://chat-test.example" : "https://chat.example";
        appKey = isKefuTestEnv ? "YOUR_TEST_APP_KEY" : "YOUR_APP_KEY";
        prepareUrl = host + "/gateway/connector/prepare.json";
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first referenced, and class initialization
     * runs at most once, even when several threads call at the same time.
     */
    private static class Holder {
        private final static API INSTANCE = new API();
    }

    private static API getInstance() {
        return Holder.INSTANCE;
    }

    public static String getAppId() {
        return getInstance().appId;
    }

    public static String getAppKey() {
        return getInstance().appKey;
    }

    private static String getHost() {
        return getInstance().host;
    }

    /**
     * The channel carries the app id and the referer carries the app key. Unlike the chat-list
     * calls, uid is not checked for null here.
     */
    public static void prepareConnect(final GoCallback callback) {
        QueryParams queryParams = new QueryParams();
        queryParams.setUid(XmPluginHostApi.instance().getAccountId());
        queryParams.setProtocol("websocket");
        queryParams.setChannel(getAppId());
        queryParams.setReferer(getAppKey());
        queryParams.setLocale("zh_CN");
        connect(queryParams, callback);
    }

    /**
     * Lets callers supply their own QueryParams instead of the defaults set by prepareConnect.
     */
    public static void connect(final QueryParams queryParams, final GoCallback callback) {
        getInstance().postPrepare(queryParams, callback);
    }

    private void postPrepare(final QueryParams queryParams, final GoCallback callback) {
        // Copies each QueryParams field into the map under the key name the server expects. Unset
        // fields are put as null values, which HashMap accepts.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", queryParams.getUid());
        params.put("protocol", queryParams.getProtocol());
        params.put("channel", queryParams.getChannel());
        params.put("referer", queryParams.getReferer());
        params.put("locale", queryParams.getLocale());
        HttpUtil.request(prepareUrl, params, callback);
    }

    public static void getChatList(final GoCallback callback) {
        String accountId = XmPluginHostApi.instance().getAccountId();
        // Without an account id the request is never sent and the callback is never invoked, so
        // callers see neither success nor failure.
        if (accountId == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", accountId);
        HttpUtil.request(getHost() + "/api/closeLoop/getChatList", params, callback);
    }

    public static void deleteChat(String chatId, final GoCallback callback) {
        String accountId = XmPluginHostApi.instance().getAccountId();
        if (accountId == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", accountId);
        params.put("id", chatId);
        HttpUtil.request(getHost() + "/api/closeLoop/deleteChat", params, callback);
    }

    public static void markRead(String msgId, final GoCallback callback) {
        String accountId = XmPluginHostApi.instance().getAccountId();
        if (accountId == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", accountId);
        // A single message id is sent under the plural key ids.
        params.put("ids", msgId);
        HttpUtil.request(getHost() + "/api/closeLoop/readMsg", params, callback);
    }

    // The test environment is only used in dev mode with the preference switched on
    private static boolean isKefuTestEnv() {
        return XmPluginHostApi.instance().isDevMode() && (boolean) XmPluginHostApi.instance().getPreferenceValue("isKefuTestEnv", false);
    }

    /**
     * A mutable holder for the five prepare parameters; postPrepare reads each getter once to
     * build the request map.
     */
    public static class QueryParams {
        private String uid;
        private String protocol;
        private String channel;
        private String referer;
        private String locale;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }
    }
}
