/*
 * Singleton wrapper that shows a toast through the common dialog package's ToastManager, skipping
 * silently while the plugin context is unset.
 */
package com.xiaomi.cs.utils;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.smarthome.common.ui.dialog.IndicatorDialog;

public class ToastManager {
    private IndicatorDialog indicatorDialog = null;

    private static class Holder {
        public static final ToastManager instance = new ToastManager();
    }

    public static ToastManager getInstance() {
        return Holder.instance;
    }

    public void show(String text) {
        if (PluginUtils.pluginContext == null)
            return;

            // Fully qualified because this class has the same simple name.
            com.xiaomi.smarthome.common.ui.dialog.ToastManager.getInstance().showToast(PluginUtils.pluginContext, text);
    }
}
