package com.brirera.camo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space before every item. In "home" mode the last item also gets space after it, so a row
 * of five masks has the six gaps that ControlView subtracts from the screen width.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int space;
	private String mode;

	public SpacesItemDecoration(int space, String mode) {
		this.space = space;
		this.mode = mode;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = space;
		if ("home".equals(mode) && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
			outRect.right = space;
		}
	}
}
