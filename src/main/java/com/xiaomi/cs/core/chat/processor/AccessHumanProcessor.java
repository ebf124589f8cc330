/*
 * Waits for the human skills-group configuration on the WebSocket and turns it into a list of
 * skill choices. Each skill in the first group becomes a Bundle with name, icon, code and version.
 * The list is stored on the ChatInfo as extras and passed to the callback on the main thread. If
 * the ChatInfo already has a queue id equal to a skill's code, that skill's name is recorded as
 * the agent id. attach must run before a configuration message arrives, since the handler uses the
 * ChatInfo obtained there.
 */
package com.xiaomi.cs.core.chat.processor;

import android.os.Bundle;

import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.WebSocketStation;
import com.xiaomi.cs.core.chat.data.source.ChatDataSource;
import com.xiaomi.cs.core.util.ChatExecutors;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessHumanProcessor extends WebSocketStation.Processor {
    /**
     * Can be replaced through setCallback; the posted runnables read the field when they run.
     */
    private ChatDataSource.SkillMatchCallback callback;
    private WebSocketStation station;
    private ChatInfo chatInfo;

    public AccessHumanProcessor(ChatDataSource.SkillMatchCallback callback) {
        this.callback = callback;
    }


    public void setCallback(ChatDataSource.SkillMatchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void attach(WebSocketStation station) {
        this.station = station;
        this.chatInfo = station.getChatInfo();
    }

    @Override
    public void stop() {
        this.station = null;
        this.chatInfo = null;
    }

    @Override
    public boolean handleMessage(String message) {
        BaseResponse response = TypeUtils.parseResponse(message);

        // Only SkillsResponse messages are handled. Anything else returns false and is left
        // unclaimed.
        if (response instanceof SkillsResponse) {
            return handleSkillsConfig((SkillsResponse) response);
        }

        return false;
    }

    private boolean handleSkillsConfig(SkillsResponse response) {
        // A SkillsResponse with any other msgType skips all work but still returns true at the
        // end.
        if(response.getBody().getMsgType().equals("human_skills_group_config_event")){
            List<SkillsResponse.Body.Groups> groups = response.getBody().getGroups();

            if(groups != null && groups.size()>0) {
                // Only the first group is used; later groups are ignored.
                SkillsResponse.Body.Groups firstGroup = groups.get(0);
                if (firstGroup == null) {
                    return false;
                }

                final List<SkillsResponse.Body.Groups.Contents> contents = firstGroup.getContents();
                // An empty skill list in the first group returns false, and no extras or callback
                // are set.
                if (contents.size() <= 0) {
                    return false;
                }

                final List<Object> bundles = new ArrayList<Object>();
                for (SkillsResponse.Body.Groups.Contents skill : contents) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", skill.getName());
                    bundle.putString("icon", skill.getImg());
                    bundle.putString("code", skill.getCode());
                    bundle.putInt("version", skill.getVersion());

                    bundles.add(bundle);
                }
                // The list stored as extras is the same object the callback receives.
                chatInfo.setExtras(bundles);

                ChatExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMatched(bundles);
                    }
                });

                // The queue id is matched against each skill code. Example: queue id "a1" with
                // codes "b2" then "a1" sets the agent id to the second skill's name and returns
                // true.
                if (chatInfo.getQueueId() != null) {
                    boolean matched = false;
                    for (SkillsResponse.Body.Groups.Contents content : contents) {
                        if (chatInfo.getQueueId().equals(content.getCode())) {
                            chatInfo.setAgentId(content.getName());
                            matched = true;
                            break;
                        }
                    }

                    // 找到技能组，正常接入人工
                    if (matched) {
                        return true;
                    }
                }

                // 没找到技能组
                ChatExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && contents.size() < 1) {
                            callback.onMatchNone();
                        }
                    }
                });
            }
        }
        // Any SkillsResponse that passes the early false checks returns true, even when no queue
        // id matched.
        return true;
    }

}
