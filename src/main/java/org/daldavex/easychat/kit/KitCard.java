/*
 * Carries the data for a goods card row (cover, price, name and url), set through setters. getType
 * always returns 303 for this row.
 */
package org.daldavex.easychat.kit;

import org.daldavex.easychat.ui.IChatHandler;

/**
 * Goods card shown after the chat history.
 */
public class KitCard {

    public static class Data extends IChatHandler.Data {
        public static final int TYPE = 303;

        private String cover;
        private String price;
        private String name;
        private String url;

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
