/*
 * No-op callback hooks that a chat screen overrides as needed; WebSocketBundle holds one weakly
 * and calls these hooks as responses change the message list, load skill contents or confirm
 * scores.
 */
package com.xiaomi.cs.network.websocket;

import com.xiaomi.cs.gson.pojo.SkillsResponse;

import java.util.List;

public abstract class ChatUIController {

    public void onContentsLoaded(List<SkillsResponse.Body.Groups.Contents> contents) {

    }

    public void onContentsEmpty() {

    }

    public void onSkillsResponse(SkillsResponse response) {

    }

    public void onResponseProcessed() {

    }

    public void onListChanged(int scene, int position, int count) {

    }

    public void onHistoryLoaded() {

    }

    public void onRefresh() {

    }

    public void onScoreReceived() {

    }

    public void onScoreSubmitted() {

    }
}
