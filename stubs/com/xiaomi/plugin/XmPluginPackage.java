// Stand-in for the host SDK's com.xiaomi.plugin.XmPluginPackage: the plug-in package the host loaded.
package com.xiaomi.plugin;

public class XmPluginPackage {
    public final RawInfo packageRawInfo = new RawInfo();

    public XmPluginPackage(String packageName) {
        packageRawInfo.mPackageName = packageName;
    }

    public static class RawInfo {
        public String mPackageName;
    }
}
