/*
 * Part of the com.mob.tools replacement: a vertical layout of a pull header and its adapter's list
 * (with the footer at the list's end); pulling the list down from its top shows the header, and releasing past the header's
 * height refreshes until stopPulling().
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class PullToRequestView extends LinearLayout {
	private PullToRequestListAdapter adapter;
	private View header;
	private float downY;
	private boolean pulling;
	private boolean reversed;
	private boolean refreshing;
	private final int touchSlop;

	public PullToRequestView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PullToRequestListAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		header = adapter.getHeaderView();
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(adapter.getListView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		View footer = adapter.getFooterView();
		if (footer != null) {
			adapter.getListView().addFooterView(footer, null, false);
		}
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		showHeader(0);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private int headerHeight() {
		int h = header.getHeight() > 0 ? header.getHeight() : header.getMeasuredHeight();
		return Math.max(h, 1);
	}

	/** Shows distance pixels of the header (0 = hidden). */
	private void showHeader(int distance) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = Math.min(distance, headerHeight()) - headerHeight();
		header.setLayoutParams(lp);
	}

	/** Pulls down as the finger would, and refreshes when request is true. */
	public void performPullingDown(boolean request) {
		adapter.getListView().setSelection(0);
		showHeader(headerHeight());
		adapter.onPullDown(100);
		if (request) {
			refreshing = true;
			adapter.onRefresh();
			adapter.notifyDataSetChanged();
		}
	}

	public void stopPulling() {
		refreshing = false;
		pulling = false;
		reversed = false;
		showHeader(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (adapter == null || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
				&& adapter.isPullDownReady()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || refreshing) {
			return false;
		}
		int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
		int percent = distance * 100 / headerHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return adapter.isPullDownReady();
		case MotionEvent.ACTION_MOVE:
			showHeader(distance);
			adapter.onPullDown(Math.min(percent, 100));
			if (percent >= 100 && !reversed) {
				reversed = true;
				adapter.onReversed();
			}
			return true;
		case MotionEvent.ACTION_UP:
			pulling = false;
			if (percent >= 100) {
				refreshing = true;
				showHeader(headerHeight());
				adapter.onRefresh();
				adapter.notifyDataSetChanged();
			} else {
				stopPulling();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			stopPulling();
			return true;
		}
		return true;
	}
}
