/*
 * Request that opens a session, carrying the user id, group id, session id, device info and a flag
 * named mi.
 */
package com.xiaomi.cs.gson.pojo;

/**
 * Unlike OverRequest and SendRequest, no header is built here, so the caller must call setHeader
 * or the header stays null.
 */
public class OpenRequest extends BaseRequest {
    private Body body;

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
        private String fromUserId;
        private String groupId;
        private String sessionId;
        private String deviceInfo;
        private boolean mi;

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setMi(boolean mi) {
            this.mi = mi;
        }
    }
}
