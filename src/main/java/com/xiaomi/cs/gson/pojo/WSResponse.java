/*
 * Wraps a Data object holding an endpoint string; unlike the chat replies it does not extend
 * BaseResponse.
 */
package com.xiaomi.cs.gson.pojo;

public class WSResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String endpoint;

        public String getEndpoint() {
            return endpoint;
        }
    }
}
