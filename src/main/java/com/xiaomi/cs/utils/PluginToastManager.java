/*
 * Shows toast messages through one lazily created shared manager, using the context stored in
 * PluginUtils.
 */
package com.xiaomi.cs.utils;

import com.xiaomi.cs.PluginUtils;
import com.xiaomiyoupin.toast.YPDToast;

public class PluginToastManager {
    /**
     * The instance is built only when getInstance first touches this class, and class loading
     * makes that thread-safe.
     */
    private static class Holder {
        public static final PluginToastManager instance = new PluginToastManager();
    }

    public static PluginToastManager getInstance() {
        return Holder.instance;
    }


    public void showToast(String msg) {
        // With no context yet, the message is silently dropped.
        if (PluginUtils.context == null) {
            return;
        }
        YPDToast.getInstance().toast(PluginUtils.context, msg);
    }
}
