/*
 * Shows the stored local videos in a layout chosen by orientation. Portrait builds a count line
 * and the list, with a hidden edit bar docked at the bottom; the bar's views are handed out
 * through EditPanel. Landscape builds a paged grid that loads its own videos. A result set by
 * other code is only stored, and when the page is finishing the video count is added and the map
 * is passed to the base class.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.gui.components.panels.LocalVideoPagerAdapter;
import cn.milalia.gui.components.port.LocalVideoListAdapter;

import com.mob.tools.gui.PagerView;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * The local videos: in portrait the list (LocalVideoListAdapter) with its count and the title edit
 * panel, in landscape the grid (LocalVideoPagerAdapter). The result always carries "videos", the
 * number of local videos when the page ends.
 */
public class LocalVideosActivity extends OrientedActivity {
	private EditPanel editPanel;
	private TextView countText;
	private LocalVideoPagerAdapter gridAdapter;
	private HashMap<String, Object> result;

	/** The host's options; the page needs none of them. */
	public void setOptions(HashMap<String, Object> options) {
	}

	/**
	 * Null until onPortrait has run, and it stays null in landscape.
	 */
	public EditPanel getEditPanel() {
		return editPanel;
	}

	/**
	 * Only usable after onPortrait creates countText; count both picks the plural form and fills
	 * its placeholder, so 1 and 3 can use different wordings.
	 */
	public void updateCount(int count) {
		int id = ResHelper.getPluralsRes(activity, "srec_there_are_x_local_videos");
		countText.setText(activity.getResources().getQuantityString(id, count, count));
	}

	protected void onPortrait() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xffe8eaeb));
		FrameLayout root = new FrameLayout(activity);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		root.addView(page);
		int pad = GuiUtils.dipToPixels(10);
		countText = new TextView(activity);
		countText.setTextColor(0xff333333);
		countText.setPadding(pad, pad, pad, pad);
		page.addView(countText);
		ListView list = new ListView(activity);
		page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		editPanel = new EditPanel();
		LinearLayout edit = new LinearLayout(activity);
		edit.setGravity(Gravity.CENTER_VERTICAL);
		edit.setBackgroundColor(0xffffffff);
		edit.setPadding(pad, pad, pad, pad);
		// Starts hidden, and nothing in this class shows it.
		edit.setVisibility(View.GONE);
		root.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		editPanel.editContainer = edit;
		editPanel.titleEdit = new EditText(activity);
		editPanel.titleEdit.setSingleLine();
		edit.addView(editPanel.titleEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		editPanel.cancelEdit = button(edit, "srec_cancel", pad);
		editPanel.saveEdit = button(edit, "srec_save", pad);
		activity.setContentView(root);

		// The adapter receives the page itself, and the count line is filled once from the
		// adapter's count after the videos are set.
		LocalVideoListAdapter adapter = new LocalVideoListAdapter(this);
		adapter.setVideos(ShareVideoInfo.loadAll());
		list.setAdapter(adapter);
		updateCount(adapter.getCount());
	}

	private TextView button(LinearLayout parent, String name, int pad) {
		TextView tv = new TextView(activity);
		tv.setText(ResHelper.getStringRes(activity, name));
		tv.setTextColor(0xff36b0f0);
		tv.setPadding(pad, pad, pad, pad);
		parent.addView(tv);
		return tv;
	}

	protected void onLandscape() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff222222));
		PagerView pager = new PagerView(activity);
		activity.setContentView(pager);
		gridAdapter = new LocalVideoPagerAdapter(activity);
		gridAdapter.setActivity(this);
		pager.setAdapter(gridAdapter);
		gridAdapter.reloadVideos();
	}

	/**
	 * Overrides the base setResult so the map is only stored here; onPause passes it on.
	 */
	public void setResult(HashMap<String, Object> data) {
		result = data;
	}

	/** Before the page ends, its result gets the count; leaving the grid stops its uploads. */
	public void onPause() {
		if (!activity.isFinishing()) {
			return;
		}
		// With no stored result, a new map is used, so "videos" is always present. The count comes
		// from a fresh loadAll, so videos deleted while the page was open are not counted. An
		// existing result map is changed in place.
		HashMap<String, Object> data = result == null ? new HashMap<String, Object>() : result;
		data.put("videos", ShareVideoInfo.loadAll().size());
		super.setResult(data);
		// Only landscape sets gridAdapter, so uploads are cancelled only when leaving the grid.
		if (gridAdapter != null) {
			gridAdapter.cancelUploading();
		}
	}

	public static class EditPanel {
		public View editContainer;
		public EditText titleEdit;
		public View cancelEdit;
		public View saveEdit;
	}
}
