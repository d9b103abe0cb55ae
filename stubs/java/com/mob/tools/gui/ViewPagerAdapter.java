/*
 * Part of the com.mob.tools replacement: the adapter of a PagerView, giving one view per screen.
 */
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
	private PagerView pager;

	void setPager(PagerView pager) {
		this.pager = pager;
	}

	public abstract int getCount();

	public abstract View getView(int index, View convertView, ViewGroup parent);

	/** The pager moved from screen old to screen current. */
	public void onScreenChange(int current, int old) {
	}

	/** Rebuilds the screens after the data changed. */
	public void invalidate() {
		if (pager != null) {
			pager.refresh();
		}
	}
}
