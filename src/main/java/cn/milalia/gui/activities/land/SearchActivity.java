/*
 * Runs a landscape search page: a single-line keyword field and a count label above a PagerView of
 * VideoGridAdapter screens. The adapter receives the count label and the page, so it can fill one
 * and open actions from the other. Each editor action stores the trimmed keyword, hands it to the
 * adapter, returns the pager to its first screen and reloads.
 */
package cn.milalia.gui.activities.land;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.components.panels.VideoGridAdapter;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PagerView;

/**
 * Video search, in landscape: a keyword field with the count of the videos found beside it, and the
 * videos found nine per screen (VideoGridAdapter); a video opens its actions (VideoActionDialog).
 */
public class SearchActivity extends FakeActivity {
	private EditText keywordEdit;
	private String keyword;

	/** The keyword last searched for. */
	public String getKeyword() {
		// Null until the first editor action.
		return keyword;
	}

	public void onCreate() {
		requestLandscapeOrientation();
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff222222));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = GuiUtils.dipToPixels(8);
		bar.setPadding(pad, pad, pad, pad);
		root.addView(bar);
		keywordEdit = new EditText(activity);
		keywordEdit.setSingleLine();
		keywordEdit.setTextColor(0xffffffff);
		keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		bar.addView(keywordEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView countText = new TextView(activity);
		countText.setTextColor(0xffffffff);
		countText.setPadding(pad, 0, pad, 0);
		bar.addView(countText);
		final PagerView pager = new PagerView(activity);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		final VideoGridAdapter adapter = new VideoGridAdapter(activity);
		adapter.setActivity(this);
		adapter.setCountView(countText);
		pager.setAdapter(adapter);
		activity.setContentView(root);

		// Any editor action starts a search, since actionId is not checked, and an empty keyword
		// is passed on as it is.
		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				keyword = v.getText().toString().trim();
				adapter.setKeyword(keyword);
				// The pager returns to screen 0 before reloading, so a new search shows its first
				// results rather than the screen the old search was scrolled to.
				pager.setCurrentScreen(0);
				adapter.reload();
				// Returning true marks the action as handled.
				return true;
			}
		});
	}
}
