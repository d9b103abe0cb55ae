/*
 * Implements press-twice-to-exit: the first call shows a hint and opens a two-second window, and a
 * second call inside it ends the process.
 */
package com.brirera.camo.utils;

import android.app.Activity;
import android.widget.Toast;

import com.brirera.camo.R;

import java.util.Timer;
import java.util.TimerTask;

public class CommonSignOut {
	private static volatile Boolean isExit = false;

	public static void signOut(Activity context) {

		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(context, R.string.click_out, Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					// Cancelling also ends the timer's thread.
					tExit.cancel();
				}
			}, 2000); // 2秒后取消退出状态
		} else {
			System.exit(0);
		}
	}

}
