/*
 * Receives messages from the plugin host and routes them by the "url" extra. Each call first
 * refreshes the shared package and context in PluginUtils, then initializes ChatManager, then
 * dispatchUrl splits the URL into a path and a parameter map and switches on the path.
 * "csPushHeader" shows a push banner through Messenger. "customerService" decodes a Base64 JSON
 * CustomerService and opens ChatActivity if ChatManager accepts it. "serviceCenter" either opens
 * CustomerServiceActivity or runs one chat-list action, and newFragment returns a TestPager after
 * the same PluginUtils setup.
 */
package com.xiaomi.cs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.xiaomi.cs.chat.ChatActivity;
import com.xiaomi.cs.core.chat.ChatManager;
import com.xiaomi.cs.feedback.CustomerServiceActivity;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.model.ChatListHelper;
import com.xiaomi.cs.view.push.Messenger;
import com.xiaomi.cs.view.push.Resource;
import com.xiaomi.plugin.IXmPluginMessageReceiver;
import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.util.HashMap;

public class MessageReceiver implements IXmPluginMessageReceiver {
    @Override
    public boolean handleMessage(Context context, XmPluginPackage xmPluginPackage, int what, Intent msg) {
        // Runs before the null check so that PluginUtils.pluginContext and pluginPackage, which
        // dispatchUrl reads, belong to the package passed with this call.
        PluginUtils.initPlugin(xmPluginPackage);

        // A null intent is reported as unhandled; otherwise true is returned whatever path the URL
        // has, unknown paths included.
        if (msg == null) return false;

        ChatManager.init();

        dispatchUrl(context, xmPluginPackage, msg);
        return true;
    }

    @Override
    public XmPluginBaseFragment newFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
        PluginUtils.initPlugin(xmPluginPackage);

        return new TestPager(context, xmPluginPackage, intent);
    }

    private void dispatchUrl(Context context, XmPluginPackage xmPluginPackage, Intent msg) {
        // result.first is the path the switch compares as a string, and result.second holds the
        // query parameters.
        Pair<String, HashMap<String, String>> result = UrlConstants.parseUrlAndParams(msg.getStringExtra("url"));
        switch (result.first) {
            case "csPushHeader":
                // Resource and Messenger are set up before the init check, so a URL with init=true
                // only prepares the banner and shows nothing.
                Resource.init(PluginUtils.pluginContext);
                Messenger.init();

                HashMap<String, String> headerParams = result.second;
                String init = headerParams.get("init");
                if (init != null && init.equals("true")) {
                    return;
                }
                String username = headerParams.get("username");
                String avatarUrl = headerParams.get("avatar");
                String chatTxt = headerParams.get("content");

                // Missing username, avatar or content parameters reach show as null.
                Messenger.getInstance().show(false, username, avatarUrl, chatTxt, null, null);
                break;
            case "customerService":
                HashMap<String, String> chatParams = result.second;
                if (chatParams != null) {
                    String base64 = chatParams.get("customerService");
                    // The decoded bytes become a String in the platform default charset; that JSON
                    // is both forwarded to ChatActivity as an extra and parsed into a
                    // CustomerService.
                    String json = new String(Base64.decode(base64, Base64.DEFAULT));
                    Intent intent = new Intent();
                    intent.putExtra("customerService", json);
                    CustomerService customerService = GsonUtils.fromJson(json, CustomerService.class);
                    // ChatActivity starts only when tryLaunch accepts the parsed service;
                    // PluginUtils.pluginPackage equals the xmPluginPackage argument, set at the
                    // top of handleMessage.
                    if (ChatManager.getInstance().tryLaunch(customerService)) {
                        XmPluginHostApi.instance().startActivity(context, PluginUtils.pluginPackage, ChatActivity.class, intent);
                    }
                }
                break;
            case "serviceCenter":
                HashMap<String, String> centerParams = result.second;
                // With no parameters the incoming intent is passed to CustomerServiceActivity
                // unchanged.
                if (centerParams == null || centerParams.size() <= 0) {
                    XmPluginHostApi.instance().startActivity(context, xmPluginPackage, CustomerServiceActivity.class, msg);
                }
                else {
                    String deleteChat = centerParams.get("deleteChat");
                    String requestChatList = centerParams.get("requestChatList");
                    String requestRemoteChatList = centerParams.get("requestChatListRemote");
                    // Only the first flag equal to "true" runs; for example
                    // deleteChat=true&requestChatList=true only marks the brandId/skillId chat as
                    // read. TextUtils.equals also accepts a missing flag as not equal.
                    if (TextUtils.equals("true", deleteChat)) {
                        String brandId = centerParams.get("brandId");
                        String skillId = centerParams.get("skillId");

                        ChatListHelper.getInstance().markAsRead(brandId, skillId);
                    } else if (TextUtils.equals("true", requestChatList)) {
                        ChatListHelper.getInstance().shareChatList();
                    } else if (TextUtils.equals("true", requestRemoteChatList)) {
                        ChatListHelper.getInstance().fetchChatList();
                    }
                }
                break;
            default:
                break;
        }
    }
}
