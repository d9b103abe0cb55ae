/*
 * Shows one view of a GalleryAdapter at a time. Each position's view is cached and handed back to
 * getView as the convertView. While flipping is on, a posted Runnable moves to the next item and
 * reposts itself every interval ms. A horizontal swipe beyond the touch slop moves one item and
 * restarts the timer, and a smaller movement counts as a tap passed to the adapter. Attaching to a
 * window schedules the next flip, and detaching removes the pending one.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A banner gallery: shows one item of its adapter at a time, flips to the next every interval
 * while flipping, moves with a horizontal swipe, and hands a tap to the adapter.
 */
public class SrecGallery extends LinearLayout {
	private GalleryAdapter adapter;
	/**
	 * Holds one view per position, keyed by index. setAdapter clears it.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private int current;
	private int interval = 5000;
	private boolean flipping = true;
	private float downX;
	private final int touchSlop;
	/**
	 * The Runnable reposts itself even when there are fewer than two items, so it keeps checking
	 * the count every interval.
	 */
	private final Runnable flip = new Runnable() {
		public void run() {
			if (adapter != null && adapter.getCount() > 1) {
				show(current + 1);
			}
			schedule();
		}
	};

	public SrecGallery(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setFlipInterval(int ms) {
		interval = ms;
	}

	/**
	 * The adapter must not be null, because show reads its count at once.
	 */
	public void setAdapter(GalleryAdapter adapter) {
		this.adapter = adapter;
		views.clear();
		show(0);
		schedule();
	}

	public int getCurrent() {
		return current;
	}

	public void startFlip() {
		flipping = true;
		schedule();
	}

	public void stopFlip() {
		flipping = false;
		removeCallbacks(flip);
	}

	private void schedule() {
		// Removing the pending flip first keeps at most one posted, so repeated calls do not stack
		// timers.
		removeCallbacks(flip);
		if (flipping) {
			postDelayed(flip, interval);
		}
	}

	private void show(int index) {
		int count = adapter.getCount();
		if (count <= 0) {
			return;
		}
		// Wraps in both directions. With a count of 3, index 3 becomes 0, and index -1 becomes (-1
		// % 3 + 3) % 3 = 2.
		current = (index % count + count) % count;
		// The cached view for this position is passed as the convertView, and whatever getView
		// returns replaces it in the cache.
		View view = adapter.getView(current, views.get(current), this);
		views.put(current, view);
		removeAllViews();
		addView(view);
		adapter.onItemShown(view);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(flip);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no item shown, touches are not consumed.
		if (adapter == null || getChildCount() == 0) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// A movement within the touch slop counts as a tap on the shown item.
			if (Math.abs(dx) <= touchSlop) {
				adapter.onItemClick(getChildAt(0));
			} else {
				// Moving left (dx < 0) shows the next item and moving right shows the previous
				// one. Rescheduling restarts the interval, so an automatic flip does not follow
				// straight after a swipe.
				show(current + (dx < 0 ? 1 : -1));
				schedule();
			}
		}
		// Returning true after ACTION_DOWN is what lets the view receive the later ACTION_UP.
		return true;
	}

	/** Gives the gallery its items. */
	public static abstract class GalleryAdapter {
		protected final SrecGallery gallery;

		public GalleryAdapter(SrecGallery gallery) {
			this.gallery = gallery;
		}

		public abstract Object getItem(int position);

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public abstract long getItemId(int position);

		public abstract int getCount();

		public void onItemClick(View item) {
		}

		public void onItemShown(View item) {
		}
	}
}
