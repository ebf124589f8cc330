package com.xiaomi.cs.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.R;

import java.util.List;

/**
 * Rows for the skill categories: each item is a Bundle with "name" and "icon" (url). The list is
 * held as given, so the caller changes it and calls notifyDataChanged().
 */
public class CategoryPopAdapter extends CategoryPop.Adapter {
    private final List<Object> categories;

    public CategoryPopAdapter(List<Object> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(int position, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_category_pop, parent, false);
        Object item = categories.get(position);
        // an item that is not a Bundle gives an empty row
        if (item instanceof Bundle) {
            Bundle bundle = (Bundle) item;
            ((TextView) view.findViewById(R.id.category_item_name)).setText(bundle.getString("name"));
            ((SimpleDraweeView) view.findViewById(R.id.category_item_icon)).setImageURI(bundle.getString("icon"));
        }
        return view;
    }
}
