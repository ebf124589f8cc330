// Stand-in for okhttp-ws 3.4.2's okhttp3.ws.WebSocketCall (that jar can't load beside okhttp 3.14.9): opens okhttp3's own WebSocket.
package okhttp3.ws;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class WebSocketCall {
    private final OkHttpClient client;
    private final Request request;

    private WebSocketCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public static WebSocketCall create(OkHttpClient client, Request request) {
        return new WebSocketCall(client, request);
    }

    /** Connects; the listener hears the events on okhttp's socket thread. okhttp 3.14 reports no pongs. */
    public void enqueue(final WebSocketListener listener) {
        client.newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                listener.onOpen(new TextSocket(webSocket), response);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                try {
                    listener.onMessage(ResponseBody.create(WebSocket.TEXT, text));
                } catch (IOException e) {
                    webSocket.cancel();
                    listener.onFailure(e, null);
                }
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                listener.onClose(code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                listener.onFailure(t instanceof IOException ? (IOException) t : new IOException(t), response);
            }
        });
    }

    private static class TextSocket implements WebSocket {
        private final okhttp3.WebSocket socket;

        TextSocket(okhttp3.WebSocket socket) {
            this.socket = socket;
        }

        @Override
        public void sendMessage(RequestBody message) throws IOException {
            Buffer buffer = new Buffer();
            message.writeTo(buffer);
            // The body goes out as a text frame whatever its content type, unlike okhttp-ws, whose
            // sendMessage picks a text or binary frame from the content type.
            if (!socket.send(buffer.readUtf8())) {
                throw new IOException("web socket closed");
            }
        }

        @Override
        public void close(int code, String reason) throws IOException {
            socket.close(code, reason);
        }
    }
}
