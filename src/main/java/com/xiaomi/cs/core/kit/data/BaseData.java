package com.xiaomi.cs.core.kit.data;

/**
 * A chat message in the list. The time is the message's create time; for a message the user sent
 * it is the request's header time, which its ack names.
 */
public class BaseData {
    private long time;
    private CharSequence content;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }
}
