/*
 * Builds a send request: the constructor sets the send path in the header, setContent keeps the
 * payload and its class on the object and hands the payload to the body, whose JsonString adapter
 * writes it as one string value.
 */
package com.xiaomi.cs.gson.pojo.send;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.util.GsonUtils;

import java.io.IOException;

public class SendRequest<T> extends BaseRequest {
    private Body body = new Body();
    /**
     * Transient, so only body.content goes into the written request; these two stay on the local
     * object.
     */
    private transient T content;
    private transient Class<?> type;

    public SendRequest() {
        Header header = new Header();
        header.setRequestURI("/stateful/send");
        setHeader(header);
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
        // A null argument makes getClass throw here, after content is already set, leaving type
        // and body.content as they were.
        this.type = content.getClass();
        body.content = content;
    }

    public Class<?> getType() {
        return type;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String fromUserId;
        private String sessionId;
        /**
         * 发送时才写成JSON字符串，setContent之后对内容的修改也会带上
         */
        @JsonAdapter(JsonString.class)
        private Object content;

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /**
     * 对象写成一个JSON字符串
     */
    static class JsonString extends TypeAdapter<Object> {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // The result is written as one string value, so the payload appears quoted in the
            // request instead of as a nested object.
            out.value(GsonUtils.toJson(value));
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // Reading gives back the raw string, not a typed object, so a parsed body's content is
            // a String.
            return in.nextString();
        }
    }
}
