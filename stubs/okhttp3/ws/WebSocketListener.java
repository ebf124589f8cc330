// Stand-in for okhttp-ws 3.4.2's okhttp3.ws.WebSocketListener (that jar can't load beside okhttp 3.14.9).
package okhttp3.ws;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public interface WebSocketListener {
    void onOpen(WebSocket webSocket, Response response);

    void onMessage(ResponseBody message) throws IOException;

    void onFailure(IOException e, Response response);

    void onPong(Buffer payload);

    void onClose(int code, String reason);
}
