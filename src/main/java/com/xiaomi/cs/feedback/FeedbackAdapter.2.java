package com.xiaomi.cs.feedback;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

/**
 * Adapter over the activity's item list; it keeps the hosting activity available through
 * getActivity.
 */
public class FeedbackAdapter extends KitBaseAdapter {
    private XmPluginBaseActivity activity;

    public FeedbackAdapter(XmPluginBaseActivity activity, List<Object> items) {
        // Registered under the plugin's package name.
        super(PluginUtils.pluginPackage.packageRawInfo.mPackageName, items);
        this.activity = activity;
    }

    public XmPluginBaseActivity getActivity() {
        return activity;
    }
}
