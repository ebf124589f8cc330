package com.xiaomi.cs.core.chat;

/**
 * 会话连接状态
 *
 */
public enum ChatStatus {

    /**
     * 未链接
     */
    NOT_CONNECTED,

    /**
     * 链接完成
     */
    CONNECTED,

    /**
     * 链接中
     */
    CONNECTING,

    /**
     * 连接失败
     */
    CONNECTION_FAILED,

}
