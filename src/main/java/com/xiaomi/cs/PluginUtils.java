/*
 * Holds the plugin package, context and layout inflater as static fields shared across plugin
 * code; initPlugin replaces all three together under the class lock, wrapping the host context in
 * a PluginContext for the package, and they stay null until its first call.
 */
package com.xiaomi.cs;

import android.content.Context;
import android.view.LayoutInflater;

import com.xiaomi.plugin.PluginContext;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.pluginbase.LayoutInflaterManager;

public class PluginUtils {
    public static XmPluginPackage pluginPackage;
    public static Context pluginContext;
    public static LayoutInflater layoutInflater;

    public static synchronized void initPlugin(XmPluginPackage pkg) {
        pluginPackage = pkg;
        pluginContext = new PluginContext(XmPluginHostApi.instance().context(), pkg);
        layoutInflater = LayoutInflaterManager.getInstance().getLayoutInflater(pluginContext);
    }
}
