/*
 * A clickable span that colors its text as a link and, when tapped, asks the host API to open the
 * stored URL.
 */
package com.xiaomi.cs.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.plugin.XmPluginHostApi;

public class WebClickSpan extends ClickableSpan {

	private String url;
	private int linkColor = 0xff0f93ff;
	public WebClickSpan(String webUrl) {
		url = webUrl;
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(linkColor);
	}
	@Override
	public void onClick(View widget) {
		XmPluginHostApi.instance().openUrl(url);
	}
	
}
