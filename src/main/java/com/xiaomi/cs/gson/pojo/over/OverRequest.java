/*
 * Quit request whose constructor fills the header with the quit path, while the body carries the
 * user id, a numeric reason and the session id.
 */
package com.xiaomi.cs.gson.pojo.over;

import com.xiaomi.cs.gson.pojo.BaseRequest;

public class OverRequest extends BaseRequest {
    private Body body;

    public OverRequest() {
        // 调用方不设置header，这里自己生成
        Header header = new Header();
        // The new Header has already taken the server time and derived its id, so each OverRequest
        // carries its own.
        header.setRequestURI("/stateful/quit");
        setHeader(header);
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
        private String fromUserId;
        private int reason;
        private String sessionId;

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
