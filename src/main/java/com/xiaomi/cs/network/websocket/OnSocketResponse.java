/*
 * Handler called with a bundle and one parsed response for it.
 */
package com.xiaomi.cs.network.websocket;

import com.xiaomi.cs.gson.pojo.BaseResponse;

public interface OnSocketResponse {
    void onResponse(WebSocketBundle bundle, BaseResponse response);
}
