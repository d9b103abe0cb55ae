/*
 * Part of the com.mob.tools replacement: shows a ViewPagerAdapter one screen at a time; a
 * horizontal swipe moves to the next or previous screen.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Keeps one screen view at a time, which the adapter's getView may reuse. A release that moves
 * sideways by more than a fifth of the width switches screens without any animation. Screens are
 * built only once the pager has a nonzero width.
 */
public class PagerView extends FrameLayout {
	private ViewPagerAdapter adapter;
	private View screen;
	private int current;
	private float downX;
	private float downY;
	private final int touchSlop;

	public PagerView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.setPager(this);
		current = 0;
		refresh();
	}

	public int getCurrentScreen() {
		return current;
	}

	public void setCurrentScreen(int index) {
		if (adapter == null || index < 0 || index >= adapter.getCount() || index == current) {
			return;
		}
		int old = current;
		current = index;
		refresh();
		adapter.onScreenChange(current, old);
	}

	void refresh() {
		if (getWidth() == 0) {
			return; // built in onSizeChanged: the adapter's views size themselves by the pager
		}
		if (current >= adapter.getCount()) {
			current = Math.max(0, adapter.getCount() - 1);
		}
		if (adapter.getCount() == 0) {
			removeAllViews();
			screen = null;
			return;
		}
		View view = adapter.getView(current, screen, this);
		if (view != screen) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			screen = view;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (adapter != null && w > 0) {
			screen = null;
			post(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		return ev.getAction() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > getWidth() / 5) {
				setCurrentScreen(current + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}
}
