/*
 * Shows one goods card in the chat list: a cover picture, a name, a price and an optional order
 * number, all taken from the Data bound last. onCreateView builds the views and one Fresco loader
 * per row. onBindData fills them from each Data it receives and remembers that Data so onClick can
 * open its url through the host. Items of other types leave the row as it was.
 */
package com.xiaomi.cs.core.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.xiaomi.cs.R;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.yp.kit.core.AbsKit;

/**
 * The goods (and order) the user asks about. A tap opens the goods page in the host.
 */
public class Card extends AbsKit implements View.OnClickListener {
    private TextView nameText;
    private TextView priceText;
    private TextView orderText;
    /**
     * Kept as a builder, so each bind only swaps the url and builds a new request into the same
     * drawee view.
     */
    private FrescoImageLoader.Builder coverLoader;
    /**
     * The item bound last. onClick reads its url, so a recycled row opens the goods it currently
     * shows.
     */
    private Data data;

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_card);
        nameText = (TextView) view.findViewById(R.id.card_name);
        priceText = (TextView) view.findViewById(R.id.card_price);
        orderText = (TextView) view.findViewById(R.id.card_order);
        coverLoader = new FrescoImageLoader.Builder()
                .setDraweeView((DraweeView) view.findViewById(R.id.card_cover))
                .setPlaceholderResId(R.drawable.kit_picture_placeholder)
                .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The whole row is the tap target, not just the cover.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            data = (Data) item;
            coverLoader.setUrl(data.cover).build().load();
            nameText.setText(data.name);
            priceText.setText(data.price);
            // With no order number the line is emptied and hidden, so a recycled row that showed
            // an order does not keep its text.
            orderText.setText(data.orderNo == null ? "" : "订单号：" + data.orderNo);
            orderText.setVisibility(data.orderNo == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A card without a url ignores the tap.
        if (data.url != null) {
            XmPluginHostApi.instance().openUrl(data.url);
        }
    }

    /**
     * A plain holder filled through setters; any field may stay null.
     */
    public static class Data {
        private String cover;
        private String price;
        private String name;
        private String url;
        private String orderNo;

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

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
