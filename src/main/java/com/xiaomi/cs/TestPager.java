/*
 * Shows a fixed page in the plugin host: MessageReceiver.newFragment creates it, onCreateView
 * inflates cs_test_pager without attaching it to a parent, and onViewCreated, after the base class
 * has run, writes fixed text into the cs_test_text view.
 */
package com.xiaomi.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginPackage;

public class TestPager extends XmPluginBaseFragment {
    public TestPager(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
        super(context, xmPluginPackage, intent);
    }

    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_test_pager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = (TextView) view.findViewById(R.id.cs_test_text);
        textView.setText("Test Page");
    }
}
