package cn.milalia.gui.activities;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Sign-in page. (Compile-only; the profiles issue completes it.)
 */
public class LoginActivity extends FakeActivity {

	public void setOptions(HashMap<String, Object> options) {
	}
}
