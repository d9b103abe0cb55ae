/*
 * Sets a TextView to red HTML-styled text followed by plain text.
 */
package com.brirera.camo.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class SetTextHtml {

	public static void setView(Context context, TextView textView, String redText, String plainText){

		// Both strings are inserted unescaped, so any markup in them is parsed as well.
		String htmlStr = "<font color=\"#ff0000\">"+redText+"</font>"+plainText;
		Spanned spanned = Html.fromHtml(htmlStr);
		textView.setText(spanned);
	};
}
