/*
 * Reply carrying a creation time and the same Image content type that is used when sending an
 * image.
 */
package com.xiaomi.cs.gson.pojo;

import com.xiaomi.cs.gson.pojo.send.content.Image;

public class ImageResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private long createTime;
        private Image image;

        public long getCreateTime() {
            return createTime;
        }

        public Image getImage() {
            return image;
        }
    }
}
