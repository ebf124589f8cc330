package com.xiaomi.cs.core.chat;

/**
 * 聊天动作
 */
public enum ChatAction {

    /**
     * 初始化
     */
    INIT,

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 机器人引导中
     */
    ROBOT,

    /**
     * 开始转人工服务
     */
    HUMAN_QUEUE_START,

    /**
     * 人工服务排队
     */
    HUMAN_QUEUE,

    /**
     * 人工服务中
     */
    HUMAN,

    /**
     * 显示评分的特殊动作
     */
    SHOW_COMMENT_DIALOG,

    /**
     * 用户主动退出
     */
    QUIT_USER,

    /**
     * 客服主动退出
     **/
    QUIT_SERVICE


}
