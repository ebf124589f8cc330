/*
 * Reply listing chat entries, each with a long id, an int type, a read state, group and skill ids,
 * an avatar, a group name, a description and a long time.
 */
package com.xiaomi.cs.gson.pojo.chatlist;

import java.util.List;

public class ChatListResponse extends ChatBaseResponse {
    /**
     * Null when the reply has no data key; no empty list is supplied.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private long id;
        private int type;
        /**
         * Read state arrives as a string, not a boolean as in RecentMsg, so it must be compared as
         * text.
         */
        private String hasRead;
        private String groupId;
        private String skillId;
        private String avatar;
        private String groupName;
        private String desc;
        private long time;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getHasRead() {
            return hasRead;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getSkillId() {
            return skillId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getDesc() {
            return desc;
        }

        public long getTime() {
            return time;
        }
    }
}
