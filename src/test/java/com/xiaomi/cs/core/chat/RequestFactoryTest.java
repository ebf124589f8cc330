/*
 * Serializes requests from RequestFactory the way the station sends them, then checks the
 * resulting JSON. Each header carries its request URI and a requestId that equals its time written
 * in base 32. A send request's body holds its content as a nested JSON string. The tests also
 * check that edits made to a request after the factory built it still reach the serialized text,
 * and that the user-text check tells a text from a ping.
 */
package com.xiaomi.cs.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.content.Message;
import com.xiaomi.cs.gson.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestFactoryTest {

    /** As WebSocketStation.sendRequest turns a request into text. */
    private static JsonObject wire(BaseRequest request) {
        // The request goes through GsonUtils and back into a tree, so each assertion reads exactly
        // what would leave over the socket.
        return JsonParser.parseString(GsonUtils.toJson(request)).getAsJsonObject();
    }

    private static void assertHeader(JsonObject json, String uri) {
        JsonObject header = json.getAsJsonObject("header");
        assertEquals(uri, header.get("requestURI").getAsString());
        // The requestId is derived from the header time in radix 32. For example, a time of 1000
        // gives "v8", because 1000 = 31 * 32 + 8 and digit 31 is 'v'.
        assertEquals(Long.toString(header.get("time").getAsLong(), 32), header.get("requestId").getAsString());
    }

    @Test
    public void openAndTextGoOnTheWire() {
        JsonObject open = wire(RequestFactory.createOpenRequest("g1", "S1"));
        assertHeader(open, "/stateful/open");
        // The open request's prefix is expected to serialize as an empty JSON object.
        assertEquals("{}", open.getAsJsonObject("header").get("prefix").toString());
        JsonObject body = open.getAsJsonObject("body");
        assertEquals("10001", body.get("fromUserId").getAsString());
        assertEquals("g1", body.get("groupId").getAsString());
        assertEquals("S1", body.get("sessionId").getAsString());

        JsonObject text = wire(RequestFactory.createTextRequest("hi"));
        assertHeader(text, "/stateful/send");
        // The content field is a JSON string inside the JSON body, so it is parsed a second time
        // to reach msgType and the text.
        JsonObject content = JsonParser.parseString(
                text.getAsJsonObject("body").get("content").getAsString()).getAsJsonObject();
        assertEquals("text", content.get("msgType").getAsString());
        assertEquals("hi", content.get("content").getAsString());
    }

    @Test
    public void changesAfterSetContentReachTheWire() {
        // A null remark is passed, and the cast relies on the factory returning a SendRequest for
        // message pulls.
        SendRequest request = (SendRequest) RequestFactory.createMessageRequest("g1", null);
        ((Message) request.getContent()).setStart("-1");
        request.getBody().setSessionId("S1");

        JsonObject body = wire(request).getAsJsonObject("body");
        assertEquals("S1", body.get("sessionId").getAsString());
        JsonObject content = JsonParser.parseString(body.get("content").getAsString()).getAsJsonObject();
        assertEquals("-1", content.get("start").getAsString());
    }

    @Test
    public void userTextIsToldFromPing() {
        // isUserSendMessage takes the serialized text, so both requests are turned into JSON
        // first.
        assertTrue(RequestFactory.isUserSendMessage(GsonUtils.toJson(RequestFactory.createTextRequest("hi"))));
        assertFalse(RequestFactory.isUserSendMessage(GsonUtils.toJson(RequestFactory.createPingRequest())));
    }
}
