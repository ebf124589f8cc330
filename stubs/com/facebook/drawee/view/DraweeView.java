// Stand-in for Fresco's com.facebook.drawee.view.DraweeView: Fresco's renderer can't run here, so it is a plain ImageView.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DraweeView extends ImageView {
    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
