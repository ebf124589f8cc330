// Stand-in for the host SDK's com.xiaomi.plugin.ProgressCallback (the host program is not to be had).
package com.xiaomi.plugin;

public interface ProgressCallback<T> extends Callback<T> {
    void onProgress(long current, long total);
}
