// Stand-in for the host SDK's com.xiaomi.plugin.XmPluginBaseActivity: the base of the plug-in's screens.
package com.xiaomi.plugin;

import android.app.Activity;

public class XmPluginBaseActivity extends Activity {
    public Activity activity() {
        return this;
    }

    /** The url the host opened this page with, or null. */
    public String getUrl() {
        return getIntent() == null ? null : getIntent().getStringExtra("url");
    }
}
