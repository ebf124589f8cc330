// Stand-in for the host SDK's com.xiaomi.plugin.IXmPluginMessageReceiver: what the host calls in a plug-in.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.Intent;

public interface IXmPluginMessageReceiver {
    boolean handleMessage(Context context, XmPluginPackage xmPluginPackage, int what, Intent msg);

    XmPluginBaseFragment newFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent);
}
