package cn.milalia.gui.activities;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Edit profile page. (Compile-only; the profiles issue completes it.)
 */
public class EditProfileActivity extends FakeActivity {

	public void setOptions(HashMap<String, Object> options) {
	}
}
