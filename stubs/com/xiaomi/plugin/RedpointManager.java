// Stand-in for the host SDK's com.xiaomi.plugin.RedpointManager (the host program is not to be had).
package com.xiaomi.plugin;

public class RedpointManager {
    public interface BadgeUpdateListener {
        void onUpdate();
    }
}
