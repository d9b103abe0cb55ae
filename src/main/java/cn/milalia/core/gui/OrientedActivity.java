/*
 * Holds a process-wide static orientation. onCreate applies it by requesting portrait or landscape
 * and then calling the matching hook for subclasses; GuiUtils reads the same value when converting
 * sizes.
 */
package cn.milalia.core.gui;

import android.content.res.Configuration;

import com.mob.tools.FakeActivity;

public class OrientedActivity extends FakeActivity {
	/** 0未知，1竖屏，2横屏 */
	private static int orientation = 0;
	
	/** 设置屏幕方向 */
	public static void setOrientation(int orientation) {
		OrientedActivity.orientation = orientation;
	}
	
	/** 获取导向 */
	public static int getOrientation() {
		return orientation;
	}
	
	/** 构造FakeActivity */
	@Override
	public void onCreate() {
		// With orientation 0 or any other value, no orientation is requested and neither hook
		// runs.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			requestPortraitOrientation();
			onPortrait();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			requestLandscapeOrientation();
			onLandscape();
		}
	}
	
	/** 竖屏 */
	protected void onPortrait() {
	}
	
	/** 横屏 */
	protected void onLandscape() {
	}
	
}
