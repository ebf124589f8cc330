// Stand-in for okhttp-ws 3.4.2's okhttp3.ws.WebSocket (that jar can't load beside okhttp 3.14.9); WebSocketCall hands frames to okhttp3.WebSocket.
package okhttp3.ws;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface WebSocket {
    MediaType TEXT = MediaType.parse("application/vnd.okhttp.websocket+text; charset=utf-8");

    /** Sends the body as one text frame; throws when the socket is closed. */
    void sendMessage(RequestBody message) throws IOException;

    /** Starts a normal close with the code and reason. */
    void close(int code, String reason) throws IOException;
}
