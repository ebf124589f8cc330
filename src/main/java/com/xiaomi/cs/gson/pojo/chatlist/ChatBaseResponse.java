/*
 * Holds just an int code, 0 when absent; ChatListResponse builds on it.
 */
package com.xiaomi.cs.gson.pojo.chatlist;

public class ChatBaseResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
