/*
 * Reply describing someone joining the chat: a creation time, whether human service is on, and the
 * joined user's nickname, icon and role.
 */
package com.xiaomi.cs.gson.pojo;

public class JoinResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private long createTime;
        private User user;
        private boolean humanService;

        public long getCreateTime() {
            return createTime;
        }

        public User getUser() {
            return user;
        }

        public boolean isHumanService() {
            return humanService;
        }

        public static class User {
            private String nickname;
            private String icon;
            /**
             * The role comes both as text and as a numeric code; nothing here checks that the two
             * agree.
             */
            private String role;
            private int roleCode;

            public String getNickname() {
                return nickname;
            }

            public String getIcon() {
                return icon;
            }

            public String getRole() {
                return role;
            }

            public int getRoleCode() {
                return roleCode;
            }
        }
    }
}
