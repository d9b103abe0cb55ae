/*
 * A tappable text row: setArticle shows the map's "title" and keeps its "url", and a tap sends
 * that url out as an ACTION_VIEW intent.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;

import java.util.HashMap;

/**
 * An article row of the app: its title; a tap opens its "url".
 */
public class SrecVideoDetailsPortBodyListItem6 extends TextView implements View.OnClickListener {
	private String url;

	public SrecVideoDetailsPortBodyListItem6(Context context) {
		super(context);
		int pad = GuiUtils.dipToPixels(12);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(0xffffffff);
		setTextColor(0xff333333);
		setOnClickListener(this);
	}

	public void setArticle(HashMap<String, Object> article) {
		setText((String) article.get("title"));
		url = (String) article.get("url");
	}

	public void onClick(View v) {
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
	}
}
