/*
 * A TextView with only the attribute constructor, usable from XML layouts, with no behavior of its
 * own.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XMTextView extends TextView {
    public XMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
