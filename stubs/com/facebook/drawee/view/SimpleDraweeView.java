// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: keeps the uri it is given, draws nothing from it.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleDraweeView extends DraweeView {
    private String imageUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uri) {
        imageUri = uri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
