/*
 * Copies the builder's settings into a loader whose load() binds them to a DraweeView. A nonzero
 * resource id wins: any url on the view is cleared and the resource is shown with scaleType.
 * Otherwise the placeholder resource, or nothing, is shown with placeholderScaleType, and the url,
 * which may be null, is handed to the view. Only a SimpleDraweeView receives urls.
 */
package com.xiaomi.smarthome.common.plug.utils;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Hands an image (a url or a resource) to a DraweeView. A url goes to the view, which shows the
 * placeholder meanwhile; a resource is shown at once. Builders are kept per view and reused for
 * every bind, so setUrl and setImageResId each clear the other.
 */
public class FrescoImageLoader {
    private final DraweeView draweeView;
    private final String url;
    private final int imageResId;
    private final int placeholderResId;
    private final ScalingUtils.ScaleType scaleType;
    private final ScalingUtils.ScaleType placeholderScaleType;

    private FrescoImageLoader(Builder builder) {
        draweeView = builder.draweeView;
        url = builder.url;
        imageResId = builder.imageResId;
        placeholderResId = builder.placeholderResId;
        scaleType = builder.scaleType;
        placeholderScaleType = builder.placeholderScaleType;
    }

    public void load() {
        // Without a view, load() does nothing.
        if (draweeView == null) {
            return;
        }
        if (imageResId != 0) {
            // The url is cleared so that a request from an earlier bind of the same view does not
            // replace the resource.
            setUri(null);
            setScaleType(scaleType);
            draweeView.setImageResource(imageResId);
        } else {
            // A null scale type leaves the view's current one in place.
            setScaleType(placeholderScaleType);
            if (placeholderResId != 0) {
                draweeView.setImageResource(placeholderResId);
            } else {
                draweeView.setImageDrawable(null);
            }
            // Set after the placeholder: a null url with no placeholder leaves the view empty.
            setUri(url);
        }
    }

    private void setUri(String uri) {
        // Other DraweeView types have no setImageURI, so they get no url.
        if (draweeView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) draweeView).setImageURI(uri);
        }
    }

    private void setScaleType(ScalingUtils.ScaleType type) {
        if (type != null) {
            // Fresco and ImageView scale types are matched by constant name, e.g. CENTER_CROP to
            // CENTER_CROP. A name with no ImageView counterpart makes valueOf throw
            // IllegalArgumentException.
            draweeView.setScaleType(ImageView.ScaleType.valueOf(type.name()));
        }
    }

    /**
     * Unset ints stay 0, which load() reads as no resource and no placeholder.
     */
    public static class Builder {
        private DraweeView draweeView;
        private String url;
        private int imageResId;
        private int placeholderResId;
        private ScalingUtils.ScaleType scaleType;
        private ScalingUtils.ScaleType placeholderScaleType;
        // Only animated images, which the renderer would play, read it.
        private boolean autoPlayAnimations;

        public Builder setDraweeView(DraweeView draweeView) {
            this.draweeView = draweeView;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            this.imageResId = 0;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            this.url = null;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setPlaceholderScaleType(ScalingUtils.ScaleType placeholderScaleType) {
            this.placeholderScaleType = placeholderScaleType;
            return this;
        }

        public Builder setAutoPlayAnimations(boolean autoPlayAnimations) {
            this.autoPlayAnimations = autoPlayAnimations;
            return this;
        }

        public FrescoImageLoader build() {
            return new FrescoImageLoader(this);
        }
    }
}
