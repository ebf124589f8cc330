/*
 * Builds one page of a smiley keyboard as a grid of 27 image cells plus a delete key, and routes
 * taps to the bound Data's callbacks. onCreateView adds the cells in order, so the delete key is
 * the last child. onBindData shows one smiley per cell from Data's list and tags each cell with
 * its smiley code. onClick hands that code back to Data.onEmojiClick. Cells beyond the list turn
 * invisible but keep their place in the grid.
 */
package com.xiaomi.cs.core.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.xiaomi.cs.R;
import com.xiaomi.cs.utils.SmileyUtils;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;

import java.util.List;

/**
 * One page of the smiley keyboard: up to 27 smileys and a delete key. Taps go to the page's
 * Data.
 */
public class Emoji extends AbsKit implements View.OnClickListener {
    /**
     * Cells per page; a longer list shows only its first 27 entries.
     */
    private static final int PAGE_SIZE = 27;

    private final ImageView[] cells = new ImageView[PAGE_SIZE];
    private ImageView deleteKey;
    private Data data;

    @Override
    public View onCreateView(ViewGroup parent) {
        GridLayout grid = (GridLayout) inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_emoji);
        for (int i = 0; i < PAGE_SIZE; i++) {
            cells[i] = addCell(grid);
        }
        // Added after the loop, so it follows the last smiley cell in the grid.
        deleteKey = addCell(grid);
        deleteKey.setImageResource(R.drawable.kit_emoji_delete);
        return grid;
    }

    private ImageView addCell(GridLayout grid) {
        ImageView cell = new ImageView(grid.getContext());
        cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The padding is in raw pixels, not dp.
        cell.setPadding(0, 12, 0, 12);
        cell.setOnClickListener(this);
        // equal columns
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // Zero width with column weight 1 lets the grid split its width evenly among the columns.
        params.width = 0;
        grid.addView(cell, params);
        return cell;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            data = (Data) item;
            List<String> emojis = data.emojis;
            for (int i = 0; i < PAGE_SIZE; i++) {
                // A null list hides every smiley cell. With 5 codes, cells 0 to 4 show and cells 5
                // to 26 turn invisible.
                if (emojis != null && i < emojis.size()) {
                    cells[i].setImageResource(SmileyUtils.getSmileyResourceId(cells[i].getContext(), emojis.get(i)));
                    cells[i].setTag(emojis.get(i));
                    cells[i].setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the cell's space, so the delete key does
                    // not move.
                    cells[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The delete key is told apart by identity; every other cell carries its smiley code as
        // its tag.
        if (v == deleteKey) {
            data.onDeleteClick();
        } else {
            data.onEmojiClick((String) v.getTag());
        }
    }

    /**
     * The screen subclasses it to put the taps into its input.
     */
    public static class Data {
        private List<String> emojis;

        public void setEmojis(List<String> emojis) {
            this.emojis = emojis;
        }

        /**
         * Does nothing here; a subclass overrides it to act on the tap.
         */
        public void onEmojiClick(String emoji) {
        }

        public void onDeleteClick() {
        }
    }
}
