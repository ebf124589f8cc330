// Stand-in for the host SDK's com.xiaomi.plugin.Parser (the host program is not to be had).
package com.xiaomi.plugin;

import com.google.gson.JsonElement;

public interface Parser<T> {
    T parse(JsonElement element);
}
