// Stand-in for the host SDK's com.xiaomi.plugin.Callback (the host program is not to be had).
package com.xiaomi.plugin;

public interface Callback<T> {
    void onCache(T t);

    void onSuccess(T t, boolean isCache);

    void onFailure(int code, String message);
}
