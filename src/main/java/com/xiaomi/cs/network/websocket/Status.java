/*
 * Maps numeric chat states to Chinese status text: 1000 not connected, 2000 waiting for an agent,
 * 2001 agent connected, and 3000, 3001 and 3002 all read as session ended.
 */
package com.xiaomi.cs.network.websocket;

public class Status {

    public static String getDescription(int state) {
        String description;
        switch (state) {
        case 1000: {
            description = "未连接";
            break;
        }
        case 2000: {
            description = "等待客服连接中";
            break;
        }
        case 2001: {
            description = "已连接客服";
            break;
        }
        case 3000: {
            description = "当前会话已结束";
            break;
        }
        case 3001: {
            description = "当前会话已结束";
            break;
        }
        case 3002: {
            description = "当前会话已结束";
            break;
        }
        // Any other code, including the bundle's initial state 0, yields an empty string.
        default: {
            description = "";
            break;
        }
        }
        return description;
    }
}
