/*
 * Base for outgoing requests: a header carrying the request path, a server time stamp taken when
 * the header is built, an id derived from that time, and an optional prefix.
 */
package com.xiaomi.cs.gson.pojo;

import com.xiaomi.plugin.XmPluginHostApi;

public class BaseRequest {
    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public static class Header {
        private String requestURI;
        /**
         * 服务器时间，requestId 是它的32进制形式，回执的 messageId 与之对应
         */
        private long time = XmPluginHostApi.instance().getServerTime();
        /**
         * Must stay declared below time, since fields initialize in declaration order, or the id
         * would be built from 0; with time 1000 the id is "v8" (31 × 32 + 8).
         */
        private String requestId = Long.toString(time, 32);
        private Prefix prefix;

        public String getRequestURI() {
            return requestURI;
        }

        public void setRequestURI(String requestURI) {
            this.requestURI = requestURI;
        }

        public long getTime() {
            return time;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setPrefix(Prefix prefix) {
            this.prefix = prefix;
        }

        public static class Prefix {
        }
    }
}
