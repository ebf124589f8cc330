// Stand-in for the host SDK's com.xiaomi.plugin.XmPluginBaseFragment: a page the host embeds (not an Android Fragment).
package com.xiaomi.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class XmPluginBaseFragment {
    public XmPluginBaseFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
    }

    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
