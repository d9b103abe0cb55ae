/*
 * Base for controllers that attach to an OrientedActivity and drive it from outside. attach keeps
 * the Activity behind its context, subclasses start work in init, and showView and getWindow act
 * through that Activity.
 */
package cn.milalia.core.gui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * 在FakeActivity上面用于封装内部控制，提供子类的入口; 这样可以扩展出多个这样的类以满足不同的需求
 * 
 */
public abstract class ActivityController<FA extends OrientedActivity> {
	protected FA fakeActivity;
	private Activity activity;
	
	public void attach(FA fakeActivity) {
		this.fakeActivity = fakeActivity;
		// attach must run before showView or getWindow, since the Activity field stays null until
		// then; the context must be an Activity or this cast throws.
		activity = (Activity) this.fakeActivity.getContext();
	}
	
	/** 真正入口 */
	public abstract void init();
	
	/** 显示view */
	public void showView(View view) {
		activity.setContentView(view);
	}
	
	/** 获取窗口 */
	public Window getWindow() {
		return activity.getWindow();
	}
	
}
