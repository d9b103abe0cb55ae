package cn.milalia.gui.activities;

import android.view.View;
import android.widget.EditText;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Local videos page. (Compile-only; the local videos issue completes it.)
 */
public class LocalVideosActivity extends FakeActivity {

	public void setOptions(HashMap<String, Object> options) {
	}

	public EditPanel getEditPanel() {
		return null;
	}

	public void updateCount(int count) {
	}

	public static class EditPanel {
		public View editContainer;
		public EditText titleEdit;
		public View cancelEdit;
		public View saveEdit;
	}
}
