/*
 * Turns chat text into styled text: it parses HTML, replaces bracketed smiley codes with scaled
 * images, and turns web and email links into WebClickSpan. findSmileyResId maps a code to the
 * drawable "smiley_<index>" by its position in R.array.smiley_keys, and caches that array in a
 * static field. scaleDrawable renders a drawable to a bitmap of the requested size.
 */
package com.xiaomi.cs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.xiaomi.cs.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	public static String[] smileyNames = null;

	public static CharSequence formatText(Context context, CharSequence text) {
		// Without a context the text is returned as is, with no HTML parsing.
		if (context == null) {
			return text;
		}
		Spanned htmlStr = Html.fromHtml(text.toString());
		SpannableString ss = new SpannableString(htmlStr);
		// Non-greedy, so "[a][b]" yields "[a]" and "[b]" separately. The matcher runs on the
		// parsed text, so its offsets match ss.
		Pattern pattern = Pattern.compile("(\\[.*?\\])");
		Matcher matcher = pattern.matcher(ss.toString());
		while (matcher.find()) {
			String smiley = matcher.group(1);
			int smileyResId = findSmileyResId(context, smiley);
			// Codes that are not in the smiley list stay as plain text.
			if (smileyResId != 0) {
				int start = matcher.start();
				Drawable smileyDrawable = context.getResources().getDrawable(smileyResId);
				int size = context.getResources().getDimensionPixelSize(R.dimen.chat_smiley_size);
				smileyDrawable = scaleDrawable(smileyDrawable, size, size);
				ss.setSpan(new ImageSpan(smileyDrawable, ImageSpan.ALIGN_BOTTOM), start, start + smiley.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		// Linkify marks URLs and email addresses with URLSpan; each one is then swapped for a
		// WebClickSpan over the same range, so taps go to the host's openUrl.
		Linkify.addLinks(ss, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		URLSpan[] urlSpans = ss.getSpans(0, ss.length(), URLSpan.class);
		if (urlSpans.length > 0) {
			for (URLSpan urlSpan : urlSpans) {
				int start = ss.getSpanStart(urlSpan);
				int end = ss.getSpanEnd(urlSpan);
				WebClickSpan span = new WebClickSpan(urlSpan.getURL());
				ss.removeSpan(urlSpan);
				ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	public static Drawable scaleDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Non-opaque drawables get ARGB_8888 to keep their transparency; opaque ones use the
		// smaller RGB_565.
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
		// The drawable is first drawn at its intrinsic size and only then scaled to w by h.
		Bitmap oldbmp = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(oldbmp);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		Bitmap newbmp = Bitmap.createScaledBitmap(oldbmp, w, h, true);
		Drawable newDrawable = new BitmapDrawable(newbmp);
		newDrawable.setBounds(0, 0, w, h);
		return newDrawable;
	}

	/**
	 * Example: with smiley_keys ["[smile]", "[cry]"], "[CRY]" matches index 1, ignoring case, and
	 * looks up the drawable "smiley_1". Returns 0 when no key matches or no such drawable exists.
	 */
	public static int findSmileyResId(Context context, String smiley) {
		int smileyResId = 0;
		Resources res = context.getResources();
		// Loaded on the first call and kept for the life of the process.
		if (smileyNames == null) {
			smileyNames = res.getStringArray(R.array.smiley_keys);
		}
		int i = 0;
		for (String key : smileyNames) {
			if (key.equalsIgnoreCase(smiley)) {
				String smileyDrawableName = "smiley_" + i;
				// The package is taken from a known smiley drawable, so the lookup uses the
				// package that holds these resources.
				smileyResId = res.getIdentifier(smileyDrawableName, "drawable",
						res.getResourcePackageName(R.drawable.smiley_45));
				break;
			}
			i++;
		}
		return smileyResId;

	}

}
