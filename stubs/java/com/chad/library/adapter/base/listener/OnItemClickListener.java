/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library's OnItemClickListener: a touch listener
 * for a RecyclerView that reports a single tap on an item with the item's adapter position.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Calls SimpleOnItemClick with the tapped child's adapter position after a single tap, and never
 * consumes the touch; unlike the library's listener, it does not mark the tapped item as pressed.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                            int position = child == null ? RecyclerView.NO_POSITION
                                    : recyclerView.getChildAdapterPosition(child);
                            if (position != RecyclerView.NO_POSITION) {
                                SimpleOnItemClick((BaseQuickAdapter) recyclerView.getAdapter(), child, position);
                            }
                            return false;
                        }
                    });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);
}
