/*
 * A lazily created singleton: the nested Holder class, and with it the instance, is initialized on
 * the first getInstance call.
 */
package org.daldavex.easychat.util;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads an image url into a drawee view.
 */
public class DraweeViewUtil {

    private static class Holder {
        static final DraweeViewUtil instance = new DraweeViewUtil();
    }

    public static DraweeViewUtil getInstance() {
        return Holder.instance;
    }

    public void loadImage(SimpleDraweeView view, String url) {
        // Passing a string url to setImageURI leaves the loading to the drawee view.
        view.setImageURI(url);
    }
}
