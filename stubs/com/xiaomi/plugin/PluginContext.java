// Stand-in for the host SDK's com.xiaomi.plugin.PluginContext: the plug-in's view of the host context.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginContext extends ContextWrapper {
    public PluginContext(Context base, XmPluginPackage pluginPackage) {
        super(base);
    }
}
