/*
 * Checks that KitBaseAdapter picks a kit by each item's class. A Hint.Data and a TextRight.Data
 * must get different view types, and binding each row must show that item's own text.
 */
package com.yp.kit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.xiaomi.cs.R;
import com.xiaomi.cs.core.kit.Hint;
import com.xiaomi.cs.core.kit.TextRight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitBaseAdapterTest {

    @Test
    public void eachItemIsShownByTheKitRegisteredForItsClass() {
        Hint.Data hint = new Hint.Data();
        hint.setText("排队中，请稍候");
        TextRight.Data text = new TextRight.Data();
        text.setContent("你好");
        // A send status of -1 is expected to show the failed-send text in the status view.
        text.setSendStatus(-1);
        List<Object> items = new ArrayList<Object>(Arrays.asList(hint, text));

        KitBaseAdapter adapter = new KitBaseAdapter("com.xiaomi.cs", items);
        // createViewHolder inflates the row against this parent; the rows are never attached to
        // it.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // Different types show that the two item classes map to different kits.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        // createViewHolder and bindViewHolder are the RecyclerView.Adapter methods that call
        // onCreateViewHolder and onBindViewHolder, so rows are built as they would be in a shown
        // list.
        KitBaseAdapter.KitHolder hintRow = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(hintRow, 0);
        assertEquals("排队中，请稍候", textOf(hintRow, R.id.text_view));

        KitBaseAdapter.KitHolder textRow = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(textRow, 1);
        assertEquals("你好", textOf(textRow, R.id.content));
        assertEquals("发送失败", textOf(textRow, R.id.status_text));
    }

    /**
     * A missing id makes findViewById return null, and the getText call then throws.
     */
    private static String textOf(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
