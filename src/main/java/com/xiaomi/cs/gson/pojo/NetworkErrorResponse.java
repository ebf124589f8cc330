package com.xiaomi.cs.gson.pojo;

/**
 * @description 网络错误事件 自定义
 */

public class NetworkErrorResponse extends BaseResponse {
}
