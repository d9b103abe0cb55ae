/*
 * Stand-in for the snappy-smooth-scroller library's SnappyLinearLayoutManager: a LinearLayoutManager
 * whose smoothScrollToPosition brings the target item to the snap place in a fixed time, with the
 * given interpolator.
 */
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SnappyLinearLayoutManager extends LinearLayoutManager {

    private SnapType snapType = SnapType.CENTER;
    private int snapPadding;
    private int snapDuration = 250;
    private Interpolator snapInterpolator = new DecelerateInterpolator();

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    /** Distance kept between the target item and the list's edges when it is snapped. */
    public void setSnapPadding(int snapPadding) {
        this.snapPadding = snapPadding;
    }

    public void setSnapDuration(int snapDuration) {
        this.snapDuration = snapDuration;
    }

    public void setSnapInterpolator(Interpolator snapInterpolator) {
        this.snapInterpolator = snapInterpolator;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // snapType is never read, so every scroll centres the item whatever setSnapType
                // was given, unlike the library.
                int start = boxStart + snapPadding;
                int end = boxEnd - snapPadding;
                // SnapType.CENTER: the middle of the item goes to the middle of the box
                return (start + (end - start) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int dx = calculateDxToMakeVisible(targetView, SNAP_TO_ANY);
                int dy = calculateDyToMakeVisible(targetView, SNAP_TO_ANY);
                if (dx != 0 || dy != 0) {
                    action.update(-dx, -dy, snapDuration, snapInterpolator);
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
