/*
 * Turns fling gestures into four direction callbacks that subclasses implement, each fired when
 * the fling is both long and fast enough.
 */
package com.brirera.camo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动手势监听器
 */

public abstract class GustureListener extends GestureDetector.SimpleOnGestureListener {

	private int distancex = 200;// 横向滑动距离
	private int distanceY = 100;// 纵向滑动距离
	private int velocity = 200;// 滑动速率

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float beginY = e1.getY(); // 滑动开始纵坐标
		float endY = e2.getY(); // 滑动结束纵坐标

		// Each check is independent, so a diagonal fling can fire both a horizontal and a vertical
		// callback; for example, x from 500 to 250 at -800 px/s gives 250 > 200 and 800 > 200, so
		// onLeft is called.
		if (e1.getX() - e2.getX() > distancex && Math.abs(velocityX) > velocity) {
			onLeft();
		}
		if (e2.getX() - e1.getX() > distancex && Math.abs(velocityX) > velocity) {
			onRight();
		}
		if (beginY - endY > distanceY && Math.abs(velocityY) > velocity) {
			onUp();
		}
		if (endY - beginY > distanceY && Math.abs(velocityY) > velocity) {
			onDown();
		}
		return false;
	}

	public abstract void onLeft();

	public abstract void onRight();

	public abstract void onUp();

	public abstract void onDown();
}
