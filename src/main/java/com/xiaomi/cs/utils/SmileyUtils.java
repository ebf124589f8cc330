/*
 * Turns bracketed codes in chat text into small inline smiley images. addSmileySpans finds each
 * bracketed token, and getSmileyResourceId maps it through the smiley_keys string array to a
 * drawable named by its index. scaleDrawable trims and resizes that drawable to the 16sp font
 * dimension before it is set as an image span over the token.
 */
package com.xiaomi.cs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.xiaomi.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyUtils {
    private static String[] smileyNames;

    public static void addSmileySpans(Context context, Spannable spannable) {
        // Lazy match, so "[a][b]" yields two tokens rather than one.
        Pattern p = Pattern.compile("(\\[.*?\\])");
        Matcher m = p.matcher(spannable.toString());

        while (m.find()) {
            String filter = m.group(1);
            int resId = getSmileyResourceId(context, filter);
            if (resId != 0) {
                int start = m.start();
                Drawable originDrawable = context.getResources().getDrawable(resId);
                int emoticonSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_16sp);
                Drawable drawable = scaleDrawable(originDrawable, emoticonSize, emoticonSize);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // The span covers exactly the token's characters, so the image stands in for the
                // code; unknown codes stay as text.
                spannable.setSpan(imageSpan,start, start + filter.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Drawable scaleDrawable(Drawable originDrawable, int width, int height) {
        int w = originDrawable.getIntrinsicWidth();
        int h = originDrawable.getIntrinsicHeight();
        Bitmap oldbmp = Bitmap.createBitmap(w, h, originDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(oldbmp);

        // Draws with each side inset by a twelfth and the bottom sixth cut off, then scales to the
        // target square; a 120x120 drawable gets bounds 10,0 to 110,100.
        int inset = (int) (w / 12f);
        originDrawable.setBounds(inset, 0, w - inset, h - (int) (h / 6f));

        originDrawable.draw(canvas);
        Bitmap newbmp = Bitmap.createScaledBitmap(oldbmp, width, height, true);
        Drawable drawable = new BitmapDrawable(newbmp);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public static int getSmileyResourceId(Context context, String filter) {
        Resources resources = context.getResources();
        if (smileyNames == null) {
            // string array of smiley codes, indexed like the smiley_N drawables
            smileyNames = resources.getStringArray(com.xiaomi.cs.R.array.smiley_keys);
        }
        // i tracks the array index that names the drawable: a match at index 5 looks up smiley_5
        // in the package holding sh_main. 0 means no match or no such drawable.
        int i = 0;
        for (String name : smileyNames) {
            if (name.equalsIgnoreCase(filter)) {
                return resources.getIdentifier("smiley_" + i, "drawable", resources.getResourcePackageName(R.drawable.sh_main));
            }
            ++i;
        }

        return 0;
    }
}
