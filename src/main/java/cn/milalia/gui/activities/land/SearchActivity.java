package cn.milalia.gui.activities.land;

import com.mob.tools.FakeActivity;

/**
 * Video search page. (Compile-only; the search issue completes it.)
 */
public class SearchActivity extends FakeActivity {

	public String getKeyword() {
		return null;
	}
}
