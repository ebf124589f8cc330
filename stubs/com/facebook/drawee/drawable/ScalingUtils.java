// Stand-in for Fresco's com.facebook.drawee.drawable.ScalingUtils: the scale types the code names.
package com.facebook.drawee.drawable;

public class ScalingUtils {
    public enum ScaleType {
        CENTER_CROP, FIT_CENTER, CENTER_INSIDE
    }
}
