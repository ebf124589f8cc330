// Stand-in for the host's com.xiaomi.pluginbase.XmPluginCommonApi: the host's window animations are its own.
package com.xiaomi.pluginbase;

import android.app.Dialog;

public class XmPluginCommonApi {
    private static final XmPluginCommonApi INSTANCE = new XmPluginCommonApi();

    public static XmPluginCommonApi instance() {
        return INSTANCE;
    }

    public void setWindowAnimations(Dialog dialog) {
    }
}
