/*
 * Reply to opening a session: the session id to use, a creation time, and the serving user's
 * nickname, icon, numeric role and human-service flag.
 */
package com.xiaomi.cs.gson.pojo;

public class OpenResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String sessionId;
        private long createTime;
        private User user;

        public String getSessionId() {
            return sessionId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public User getUser() {
            return user;
        }

        /**
         * Here role is an int and humanService sits on the user, whereas JoinResponse has a text
         * role and keeps humanService on the body.
         */
        public static class User {
            private int role;
            private String nickname;
            private String icon;
            private boolean humanService;

            public int getRole() {
                return role;
            }

            public String getNickname() {
                return nickname;
            }

            public String getIcon() {
                return icon;
            }

            public boolean isHumanService() {
                return humanService;
            }
        }
    }
}
