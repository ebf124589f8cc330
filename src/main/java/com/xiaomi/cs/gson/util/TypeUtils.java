package com.xiaomi.cs.gson.util;

import com.xiaomi.cs.gson.pojo.ArticleResponse;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.ErrorResponse;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.JoinResponse;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.pojo.QueueStartResponse;
import com.xiaomi.cs.gson.pojo.QueueUpdateResponse;
import com.xiaomi.cs.gson.pojo.ScoreResponse;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.pojo.send.MessageResponse;
import com.xiaomi.cs.gson.pojo.send.PingResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;

/**
 * 根据关键字判断消息类型
 * <p>
 * 通过GsonUtils解析成相应的pojo类对象
 */
public class TypeUtils {


    /**
     * Picks the response class by substring search over the raw JSON, not by parsing a type field.
     * The quoted token may appear as a key or a value anywhere in the message. The first check
     * that matches wins, so order matters: a message holding both "text" and "image" is parsed as
     * SendResponse.
     */
    public static BaseResponse parseResponse(String json) {
        // Gson returns null for a null string, so null in gives null out.
        if (json == null) {
            return GsonUtils.fromJson(json, BaseResponse.class);
        }

        // Heartbeat replies are matched first so no later check can claim them.
        if (json.contains("\"pong\"")) {
            return GsonUtils.fromJson(json, PingResponse.class);
        }

        if (json.contains("\"request_history_message\"")) {
            return GsonUtils.fromJson(json, MessageResponse.class);
        }

        if (json.contains("\"news\"")) {
            return GsonUtils.fromJson(json, ArticleResponse.class);
        }

        if (json.contains("\"text\"") || json.contains("\"robot_no_answer\"")) {
            return GsonUtils.fromJson(json, SendResponse.class);
        }


        if (json.contains("\"queue_start_event\"")) {
            return GsonUtils.fromJson(json, QueueStartResponse.class);
        }

        if (json.contains("\"queue_pos_update_event\"")) {
            return GsonUtils.fromJson(json, QueueUpdateResponse.class);
        }

        if (json.contains("\"image\"")) {
            return GsonUtils.fromJson(json, ImageResponse.class);
        }

        if (json.contains("\"response_open_session\"")) {
            return GsonUtils.fromJson(json, OpenResponse.class);
        }


        if (json.contains("\"join_session_event\"")) {
            return GsonUtils.fromJson(json, JoinResponse.class);
        }

        if (json.contains("skills_group_config_event\"")) {
            return GsonUtils.fromJson(json, SkillsResponse.class);
        }


        if (json.contains("\"session_score_config_event\"")) {
            return GsonUtils.fromJson(json, ScoreResponse.class);
        }

        if (json.contains("\"partner_quit_event\"")
                || json.contains("\"duplicate_session_event\"")
                || json.contains("\"partner_quit_for_error_event\"")
                || json.contains("\"partner_quit_for_timeout_event\"")
                || json.contains("\"session_retrieve_by_system_event\"")
                || json.contains("response_quit_session")) {
            return GsonUtils.fromJson(json, OverResponse.class);
        }


        // errcode is tested after every event name, so a payload carrying both is typed by its
        // event.
        if (json.contains("\"errcode\"")) {
            return GsonUtils.fromJson(json, ErrorResponse.class);
        }


        // Anything unrecognised falls back to the base type; null if parsing fails.
        return GsonUtils.fromJson(json, BaseResponse.class);
    }


}
