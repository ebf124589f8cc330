/*
 * Error reply whose code and message are read only through toString, e.g. Body{errcode=5,
 * errmsg='x'}.
 */
package com.xiaomi.cs.gson.pojo;

public class ErrorResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private int errcode;
        private String errmsg;

        @Override
        public String toString() {
            return "Body{errcode=" + errcode + ", errmsg='" + errmsg + "'}";
        }
    }
}
