/*
 * Base shape of a parsed server reply, holding a Header with a message id, a request URI and an
 * action. isEvent and isQuit classify a reply by comparing header values with fixed strings.
 */
package com.xiaomi.cs.gson.pojo;

public class BaseResponse {
    private Header header;

    /**
     * Calling equals on the constant yields false when the action is null.
     */
    public boolean isEvent() {
        return "WEBSOCKET_EVENT".equals(getHeader().getAction());
    }

    /**
     * True only when the request URI is "/stateful/quit"; a null URI gives false.
     */
    public boolean isQuit() {
        return "/stateful/quit".equals(getHeader().getRequestURI());
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public static class Header {
        private String messageId;
        private String requestURI;
        private String action;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getRequestURI() {
            return requestURI;
        }

        public void setRequestURI(String requestURI) {
            this.requestURI = requestURI;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Same test as the outer isEvent, written with an explicit null check.
         */
        public boolean isEvent() {
            return action!=null && action.equals("WEBSOCKET_EVENT");
        }
    }
}
