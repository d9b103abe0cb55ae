package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.components.port.VideoDetailsBodyAdapter;

import com.mob.tools.utils.ResHelper;

/**
 * The body of the video details: a list of VideoDetailsBodyAdapter's rows with a panel (the title,
 * the like button and the three tabs) floating over the list's divider row, below the header; once
 * the header scrolls away, the panel stays at the top.
 */
public class SrecVideoDetailsPortBodyList extends FrameLayout implements View.OnClickListener {
	/**
	 * This order sets the tab indices: 0 popular videos, 1 game info, 2 comments.
	 * VideoDetailActivity relies on 2 being the comments tab.
	 */
	private static final String[] TABS = {"srec_popular_video", "srec_game_info", "srec_comments_title"};
	public TextView titleText;
	public TextView likeButton;
	public TextView[] tabs;
	private ListView listView;
	private LinearLayout panel;
	private VideoDetailsBodyAdapter adapter;
	private int headerHeight;

	public SrecVideoDetailsPortBodyList(Context context) {
		super(context);
		listView = new ListView(context) {
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// The likers row and the gallery scroll sideways: their touches are left to them.
				return !adapter.isTouchInsideList(ev) && super.onInterceptTouchEvent(ev);
			}
		};
		listView.setDivider(null);
		// The list is added first, so the panel added after it is drawn on top.
		addView(listView);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xffffffff);
		// Of the panel's 132dp, the tab bar takes 48dp and the title bar the remaining 84dp.
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, GuiUtils.dipToPixels(132)));
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = GuiUtils.dipToPixels(12);
		titleBar.setPadding(pad, 0, pad, 0);
		panel.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		titleText = new TextView(context);
		titleText.setTextColor(0xff333333);
		titleText.setMaxLines(2);
		titleBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		likeButton = new TextView(context);
		likeButton.setGravity(Gravity.CENTER);
		likeButton.setTextColor(0xff2378d5);
		int size = GuiUtils.dipToPixels(48);
		// The 48dp square of the like button is reused as the tab bar's height.
		titleBar.addView(likeButton, new LinearLayout.LayoutParams(size, size));

		LinearLayout tabBar = new LinearLayout(context);
		panel.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
		tabs = new TextView[TABS.length];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new TextView(context);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setText(ResHelper.getStringRes(context, TABS[i]));
			tabs[i].setOnClickListener(this);
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		adapter = new VideoDetailsBodyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Every scroll moves the panel.
				refresh();
			}
		});
	}

	public VideoDetailsBodyAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The header height comes from outside and is applied at once.
	 */
	public void setHeaderHeight(int height) {
		headerHeight = height;
		refresh();
	}

	/** Puts the panel over the divider row, or at the top once the header has scrolled away. */
	public void refresh() {
		// The header's laid-out height wins over the one measured when it was built.
		View first = listView.getChildAt(0);
		int top = listView.getFirstVisiblePosition() == 0 && first != null
				? first.getTop() + Math.max(headerHeight, first.getHeight()) : 0;
		// A header top of -30 with a 200 height puts the panel at 170. Once the header's first row
		// is gone, or its top is past -200, the panel stays at 0.
		panel.setTranslationY(Math.max(0, top));
	}

	/** 0 recommended videos, 1 the app's articles and gallery, 2 likers and comments. */
	public void switchTab(int tab) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == tab ? 0xff2378d5 : 0xff666666);
		}
		// The adapter swaps the rows; this class only recolours the tabs.
		adapter.switchTab(tab);
	}

	public void onClick(View v) {
		// Clicks on views other than the tabs are ignored.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				switchTab(i);
			}
		}
	}
}
