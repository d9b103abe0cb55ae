package cn.milalia.gui.activities;

import com.mob.tools.FakeActivity;

/**
 * Another user's profile. (Compile-only; the profiles issue completes it.)
 */
public class UserProfileDialog extends FakeActivity {

	public void setUserId(String userId) {
	}

	public void setHost(ActivityHost host) {
	}

	public void setCallback(Object callback) {
	}

	public int getWindowHeight() {
		return 0;
	}
}
