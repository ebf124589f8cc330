/*
 * Single-method callback that receives a list of skill groups.
 */
package com.xiaomi.cs.network.websocket;

import com.xiaomi.cs.gson.pojo.SkillsResponse;

import java.util.List;

public interface MiChannelCallback {
    public void onGroupsReceived(List<SkillsResponse.Body.Groups> groups);
}
