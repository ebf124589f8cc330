// Stand-in for the host SDK's com.xiaomi.plugin.AccountInfo (the host program is not to be had).
package com.xiaomi.plugin;

import com.google.gson.Gson;

public class AccountInfo {
    public String mAvatarAddress;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
