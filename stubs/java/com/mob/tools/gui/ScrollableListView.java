/*
 * Part of the com.mob.tools replacement: the ListView inside a PullToRequestView.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.widget.ListView;

public class ScrollableListView extends ListView {

	public ScrollableListView(Context context) {
		super(context);
		setCacheColorHint(0);
		setSelector(new android.graphics.drawable.ColorDrawable());
	}

	/** True when the list shows its first row from its top. */
	public boolean isReadyToPull() {
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}
}
