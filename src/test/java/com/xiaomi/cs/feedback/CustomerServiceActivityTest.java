/*
 * Starts the customer-service activity on the "serviceCenter" page and clicks its two action rows.
 * The host stub records each host call as a string, and the test checks their order: dialing opens
 * a tel: URL and then adds a touch record, and online contact asks the host for a chat, starts the
 * chat activity and ends with a touch record.
 */
package com.xiaomi.cs.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.R;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Test
    public void hotlineDialsThroughTheHostAndOnlineAsksTheHostForAChat() {
        // The plugin is initialized with the host stub's package before the activity is built.
        PluginUtils.initPlugin(XmPluginHostApi.instance().pluginPackage());
        Intent intent = new Intent().putExtra("url", "serviceCenter");
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        // Idling the main looper lets the list lay out its rows before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.cs_product_categories);
        // Three rows are expected: a title row, then the dial row and the online row.
        assertEquals(3, list.getChildCount());
        assertEquals("\u54a8\u8be2\u7c7b\u578b", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("立即拨打", text(list.getChildAt(1), R.id.tvAction));
        assertEquals("在线联系", text(list.getChildAt(2), R.id.tvAction));

        List<String> records = XmPluginHostApi.instance().records;
        list.getChildAt(1).findViewById(R.id.tvAction).performClick();
        // The dial click is expected to produce an openUrl call with the hotline and then a dial
        // touch record.
        assertEquals("openUrl tel:400-555-0100", records.get(0));
        assertEquals("addTouchRecord $ServiceCenter$ serviceCenter dial ", records.get(1));

        list.getChildAt(2).findViewById(R.id.tvAction).performClick();
        // The chat request carries group "0" and an empty queue id; the touch record is read from
        // the end because other calls may come before it.
        assertEquals("startChat {customerService={\"channel\":\"mi\",\"groupId\":\"0\",\"queueId\":\"\"}}", records.get(2));
        assertEquals("startActivity com.xiaomi.cs.chat.ChatActivity", records.get(3));
        assertEquals("addTouchRecord $ServiceCenter$ serviceCenter advisory ", records.get(records.size() - 1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
