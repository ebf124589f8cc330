/*
 * Holds one chat message as ChatRepository.reportHistory hands it to the notify listener. It
 * carries group and queue ids as brand and skill ids, the sender's avatar and nickname, the
 * content and time, the chat action at report time and a read flag.
 */
package com.xiaomi.cs.core.chat.data.source;

import com.xiaomi.cs.core.chat.ChatAction;

public class HistoryMessage {

    /**
     * Filled from ChatInfo's group id in reportHistory.
     */
    private String brandId;
    /**
     * Filled from ChatInfo's queue id in reportHistory.
     */
    private String skillId;
    private String avatar;
    private String nickname;
    private ChatAction action;
    private CharSequence content;
    private long time;
    private boolean hasRead;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Package-private, unlike the setter, so only this package can read the action.
     */
    ChatAction getAction() {
        return action;
    }

    public void setAction(ChatAction action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Set from reportHistory's isRead, which is true for history pages and for messages matched in
     * markLatestMessageRead().
     */
    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public String toString() {
        return "HistoryMessage{" +
                "brandId='" + brandId + '\'' +
                ", skillId='" + skillId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", content=" + content +
                ", action=" + action +
                ", time=" + time +
                ", hasRead=" + hasRead +
                '}';
    }
}
