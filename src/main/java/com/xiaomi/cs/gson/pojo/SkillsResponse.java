/*
 * Reply listing skill groups: each group has an id, a top flag and a list of entries, and each
 * entry has a name, image, code, version and a child group id.
 */
package com.xiaomi.cs.gson.pojo;

import java.util.List;

public class SkillsResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String msgType;
        private List<Groups> groups;

        public String getMsgType() {
            return msgType;
        }

        public List<Groups> getGroups() {
            return groups;
        }

        /**
         * Lists and strings get no defaults here, so a group without contents has a null list
         * rather than an empty one, and top reads false.
         */
        public static class Groups {
            private String id;
            private boolean top;
            private List<Contents> contents;

            public String getId() {
                return id;
            }

            public boolean isTop() {
                return top;
            }

            public List<Contents> getContents() {
                return contents;
            }

            public static class Contents {
                private String name;
                private String img;
                private String code;
                /**
                 * An int that reads 0 when absent; nothing here links childGroupId to the id of
                 * another group.
                 */
                private int version;
                private String childGroupId;

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }

                public String getCode() {
                    return code;
                }

                public int getVersion() {
                    return version;
                }

                public String getChildGroupId() {
                    return childGroupId;
                }
            }
        }
    }
}
