/*
 * Holds the target of a customer-service chat: channel, group id, queue id, and an optional order
 * and product. The order and product types expose only getters, so their fields are filled by
 * deserialization rather than by this code.
 */
package com.xiaomi.cs.gson.pojo;

public class CustomerService {
    private String channel;
    private String groupId;
    private String queueId;
    private Order order;
    private Goods goods;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public static class Order {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }

    public static class Goods {
        private String cover;
        private String price;
        private String name;
        private String url;

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * 商品为空，或名称、图片、链接都没有
         */
        public static boolean isNull(Goods goods) {
            // Price is not checked: a product with only a price still counts as null, while one
            // with just a name does not.
            return goods == null || (goods.name == null && goods.cover == null && goods.url == null);
        }
    }
}
