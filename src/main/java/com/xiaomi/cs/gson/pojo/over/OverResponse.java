/*
 * Reply whose body holds a message type string and a creation time.
 */
package com.xiaomi.cs.gson.pojo.over;

import com.xiaomi.cs.gson.pojo.BaseResponse;

public class OverResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String msgType;
        private long createTime;

        public String getMsgType() {
            return msgType;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
