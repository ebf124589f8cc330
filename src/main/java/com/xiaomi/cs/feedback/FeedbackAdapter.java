/*
 * Hands the activity's item list to KitBaseAdapter together with the plugin's package name, and
 * keeps the hosting activity so getActivity can return it.
 */
package com.xiaomi.cs.feedback;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

public class FeedbackAdapter extends KitBaseAdapter {
    private XmPluginBaseActivity activity;

    public FeedbackAdapter(XmPluginBaseActivity activity, List<Object> list) {
        super(PluginUtils.pluginPackage.packageRawInfo.mPackageName, list);
        this.activity = activity;
    }

    public XmPluginBaseActivity getActivity() {
        return this.activity;
    }
}
