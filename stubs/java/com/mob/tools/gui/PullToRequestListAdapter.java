/*
 * Part of the com.mob.tools replacement: the adapter of a PullToRequestView; it owns the list the
 * view shows and gives the view its header and footer.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class PullToRequestListAdapter extends BaseAdapter {
	private final PullToRequestView parent;
	private final ScrollableListView listView;

	public PullToRequestListAdapter(PullToRequestView view) {
		parent = view;
		listView = onNewListView(view.getContext());
		listView.setAdapter(this);
	}

	protected ScrollableListView onNewListView(Context context) {
		return new ScrollableListView(context);
	}

	public ListView getListView() {
		return listView;
	}

	public Context getContext() {
		return parent.getContext();
	}

	public PullToRequestView getParent() {
		return parent;
	}

	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	public abstract View getHeaderView();

	public abstract View getFooterView();

	/** The header is shown by percent (0 to 100, past 100 once the pull is long enough to refresh). */
	public void onPullDown(int percent) {
	}

	/** The pull has passed the refresh point: releasing now refreshes. */
	public void onReversed() {
	}

	public void onRefresh() {
	}

	public boolean isPullDownReady() {
		return listView.isReadyToPull();
	}
}
