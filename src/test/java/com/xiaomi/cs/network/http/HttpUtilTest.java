/*
 * Checks that API.prepareConnect parses the prepare reply into the WSResponse type its callback
 * declares. The endpoint in the parsed reply is compared with the backend's base URL turned into a
 * WebSocket URL.
 */
package com.xiaomi.cs.network.http;

import static org.junit.Assert.assertEquals;

import com.xiaomi.cs.Backend;
import com.xiaomi.cs.gson.pojo.WSResponse;
import com.xiaomi.cs.network.gohttp.GoCallback;
import com.xiaomi.cs.network.gohttp.GoFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * Set by the success callback and polled by the test; it stays null until a reply arrives.
     */
    private WSResponse result;

    @Test
    public void prepareReplyIsParsedIntoTheCallbacksType() throws Exception {
        String base = Backend.start();
        API.prepareConnect(new GoCallback<WSResponse>() {
            @Override
            public void onSuccess(String data, WSResponse response) {
                result = response;
            }

            @Override
            public void onFailure(String url, GoFailure failure) {
            }
        });
        Backend.await(() -> result != null);
        assertEquals(base.replace("http:", "ws:") + "/ws", result.getData().getEndpoint());
    }
}
