/*
 * Carries a queue position, pos, which reads 0 when the reply omits it.
 */
package com.xiaomi.cs.gson.pojo;

public class QueueUpdateResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private int pos;

        public int getPos() {
            return pos;
        }
    }
}
