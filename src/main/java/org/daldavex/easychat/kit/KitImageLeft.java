package org.daldavex.easychat.kit;

import org.daldavex.easychat.ui.IChatHandler;

/**
 * Chat row for an image received from the other side, with the sender's avatar.
 */
public class KitImageLeft {

    public static class LeftImageData extends IChatHandler.Data {
        public static final int TYPE = 102;

        private String picUrl;
        private String avatarUrl;

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
