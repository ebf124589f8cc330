/*
 * Builds raw WebSocket frames and checks which response class TypeUtils.parseResponse picks for
 * each. The header decides between a reply to a request and a pushed event, and the body's errcode
 * or msgType chooses the class.
 */
package com.xiaomi.cs.gson.util;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypeUtilsTest {
    /**
     * Header of a reply to a /stateful/send request.
     */
    private static final String R = "\"action\":\"WEBSOCKET_RESPONSE\",\"requestURI\":\"/stateful/send\",\"messageId\":\"1hf7uaq00\"";
    /**
     * Header of a pushed event.
     */
    private static final String E = "\"action\":\"WEBSOCKET_EVENT\",\"requestURI\":\"/stateful/push\",\"messageId\":\"evt-1\"";

    /**
     * Wraps the header fields and the body into one frame, with the body given as raw JSON.
     */
    private static String frame(String header, String body) {
        return "{\"header\":{" + header + "},\"body\":" + body + "}";
    }

    @Test
    public void eachFrameParsesToItsClass() {
        // Each row pairs a frame with its expected class. A bare code stays BaseResponse and an
        // errcode gives ErrorResponse. text and robot_no_answer both give SendResponse, the two
        // skills config events both give SkillsResponse, and a timeout quit event and a quit reply
        // on /stateful/quit both give OverResponse.
        Object[][] frames = {
                {frame(R, "{\"code\":0}"), BaseResponse.class},
                {frame(R, "{\"errcode\":41001,\"errmsg\":\"session closed\"}"), ErrorResponse.class},
                {frame(R, "{\"msgType\":\"response_open_session\",\"sessionId\":\"S1\",\"createTime\":1,"
                        + "\"user\":{\"role\":3,\"nickname\":\"bot\",\"icon\":\"i\",\"humanService\":false}}"), OpenResponse.class},
                {frame(R, "{\"msgType\":\"pong\"}"), PingResponse.class},
                {frame(R, "{\"msgType\":\"request_history_message\",\"recordList\":[{\"messageId\":110,"
                        + "\"user\":{\"role\":1,\"nickname\":\"10001\",\"icon\":\"i\"},"
                        + "\"detail\":{\"msgType\":\"text\",\"content\":\"hi\",\"createTime\":1}}]}"), MessageResponse.class},
                {frame(E, "{\"msgType\":\"text\",\"content\":\"a\",\"createTime\":1,\"fromUserName\":\"System\","
                        + "\"questionId\":\"qa1\",\"showTexts\":[\"b\"]}"), SendResponse.class},
                {frame(E, "{\"msgType\":\"robot_no_answer\",\"content\":\"a\",\"createTime\":1,\"fromUserName\":\"System\"}"), SendResponse.class},
                {frame(E, "{\"msgType\":\"news\",\"createTime\":1,\"questionId\":\"qa2\",\"showTexts\":[\"b\"],"
                        + "\"articles\":[{\"title\":\"t\",\"url\":\"u\",\"picUrl\":\"p\",\"description\":\"d\"}]}"), ArticleResponse.class},
                {frame(E, "{\"msgType\":\"image\",\"createTime\":1,\"fromUserName\":\"Amy\",\"image\":{\"picUrl\":\"p\",\"picName\":\"n\"}}"), ImageResponse.class},
                {frame(E, "{\"msgType\":\"human_skills_group_config_event\",\"groups\":[{\"id\":\"g1\",\"top\":false,"
                        + "\"contents\":[{\"code\":\"q1\",\"name\":\"n\",\"img\":\"i\",\"version\":4}]}]}"), SkillsResponse.class},
                {frame(E, "{\"msgType\":\"skills_group_config_event\",\"groups\":[]}"), SkillsResponse.class},
                {frame(E, "{\"msgType\":\"queue_start_event\",\"content\":\"wait\",\"createTime\":1}"), QueueStartResponse.class},
                {frame(E, "{\"msgType\":\"queue_pos_update_event\",\"pos\":2,\"createTime\":1}"), QueueUpdateResponse.class},
                {frame(E, "{\"msgType\":\"join_session_event\",\"createTime\":1,\"humanService\":true,"
                        + "\"user\":{\"nickname\":\"Amy\",\"icon\":\"i\",\"role\":\"agent\",\"roleCode\":2}}"), JoinResponse.class},
                {frame(E, "{\"msgType\":\"session_score_config_event\",\"createTime\":1}"), ScoreResponse.class},
                {frame(E, "{\"msgType\":\"partner_quit_for_timeout_event\",\"sessionId\":\"S1\",\"createTime\":1}"), OverResponse.class},
                {frame(R.replace("/stateful/send", "/stateful/quit"),
                        "{\"msgType\":\"response_quit_session\",\"sessionId\":\"S1\",\"createTime\":1}"), OverResponse.class},
        };
        for (Object[] f : frames) {
            // The frame text is the assertion message, so a failure shows which frame parsed to
            // the wrong class.
            assertEquals((String) f[0], f[1], TypeUtils.parseResponse((String) f[0]).getClass());
        }
    }
}
