/*
 * Defines only a nested Data type holding a download URL; the outer class has no fields.
 */
package com.xiaomi.cs.gson.pojo;

public class UploadResponse {

    public static class Data {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
