/*
 * Reply whose body holds only a message type string.
 */
package com.xiaomi.cs.gson.pojo.send;

import com.xiaomi.cs.gson.pojo.BaseResponse;

public class PingResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String msgType;
    }
}
