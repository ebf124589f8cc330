/*
 * Reply carrying a list of records, each pairing an int message id with the sending user (numeric
 * role, icon, nickname) and a detail of message type, text content, picture link and creation
 * time.
 */
package com.xiaomi.cs.gson.pojo.send;

import com.xiaomi.cs.gson.pojo.BaseResponse;
import java.util.List;

public class MessageResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        /**
         * Stays null when the key is missing, so check before iterating.
         */
        private List<Record> recordList;

        public List<Record> getRecordList() {
            return recordList;
        }

        public static class Record {
            /**
             * An int, while the content classes use a long msgId and BaseRequest's time is a long.
             */
            private int messageId;
            private User user;
            private Detail detail;

            public int getMessageId() {
                return messageId;
            }

            public User getUser() {
                return user;
            }

            public Detail getDetail() {
                return detail;
            }

            public static class User {
                private int role;
                private String icon;
                private String nickname;

                public int getRole() {
                    return role;
                }

                public String getIcon() {
                    return icon;
                }

                public String getNickname() {
                    return nickname;
                }
            }

            public static class Detail {
                private String msgType;
                private String content;
                /**
                 * Content and picUrl are separate strings with no defaults; either may be null
                 * depending on what the record holds.
                 */
                private String picUrl;
                private long createTime;

                public String getMsgType() {
                    return msgType;
                }

                public String getContent() {
                    return content;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
