/*
 * Builds a translucent overlay of three strips inside the given video view: a title bar with a
 * back arrow and label, a progress strip with current time, seek bar and total time, and an info
 * strip with avatar, title, nickname and an attachment grid. The constructor builds the title bar
 * first because the other two strips are placed by RelativeLayout rules against its id. bind fills
 * the info strip from a data map, updateDuration sets the seek bar range from a MediaPlayer, and
 * onProgressChange moves the current time text and the thumb. Seek bar touch callbacks set the
 * tracking flag that isTracking reports, and a click on the title bar finishes the activity given
 * through setActivity.
 */
package cn.milalia.gui.components.panels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.layouts.OnProgressChangeListener;
import cn.milalia.core.gui.layouts.OnSrecSeekBarChangeListener;
import cn.milalia.core.gui.layouts.SrecSeekBar;
import cn.milalia.core.gui.layouts.SrecSeekable;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.layouts.land.SrecOnlineVideoControllerLand;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 在线播放界面的面板 */
public abstract class OnlineVideoPanel implements OnClickListener, OnProgressChangeListener,
	OnSrecSeekBarChangeListener, FAUser {
	/**
	 * Host view: every strip is added to it through addChild, and the context and resources are
	 * taken from it.
	 */
	private SrecOnlineVideoControllerLand videoView;

	// 标题栏
	private LinearLayout titleBar;

	// 进度条
	private TextView currentTimeText;
	private SrecSeekBar seekBar;
	private TextView durationText;

	// 视频信息
	private LinearLayout userPanel;
	private AsyncImageView avatarView;
	private TextView titleText;
	private TextView nicknameText;
	private LinearLayout attachmentPanel;

	private Context context;
	/**
	 * Must be set through setActivity before the title bar is clicked, since onClick calls finish
	 * on it directly.
	 */
	private FakeActivity activity;

	/**
	 * Kept from bind so that bindAttachments can read the "attdata" list from it; bind therefore
	 * has to run before the attachments are drawn.
	 */
	private HashMap<String, Object> data;

	/**
	 * True from onStartTrackingTouch until onStopTrackingTouch, i.e. while the user is dragging
	 * the seek bar.
	 */
	private boolean tracking;

	/**
	 * Build order matters: buildProgressBar and buildUserPanel both call titleBar.getId(), so
	 * buildTitleBar must run first.
	 */
	public OnlineVideoPanel(SrecOnlineVideoControllerLand videoView) {
		this.videoView = videoView;
		context = videoView.getContext();
		buildTitleBar();
		buildProgressBar();
		buildUserPanel();
	}

	public void setActivity(FakeActivity a) {
		activity = a;
	}

	private void addChild(View v, RelativeLayout.LayoutParams rp) {
		videoView.addView(v, rp);
	}

	private Resources getResources() {
		return videoView.getResources();
	}

	// 标题栏
	private void buildTitleBar() {
		titleBar = new LinearLayout(context);
		// The ids 1, 2 and 3 exist so that RelativeLayout rules can point at the strips; id 1 is
		// the anchor the other two are placed against.
		titleBar.setId(1);
		// Alpha 0x82 is 130 of 255, a black at roughly half opacity; the progress strip and info
		// strip use the same value so the three strips match.
		titleBar.setBackgroundColor(0x82000000);
		int padding = GuiUtils.dipToPixels(17);
		titleBar.setPadding(GuiUtils.dipToPixels(23), padding, GuiUtils.dipToPixels(23), 0);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addChild(titleBar, rp);

		// The whole bar is the click target; onClick compares the clicked view with titleBar and
		// finishes the activity on a match.
		titleBar.setOnClickListener(this);

		// 返回键的位图
		View back = new View(context);
		int backSize = GuiUtils.dipToPixels(21);
		// If the bitmap cannot be found or scaled, the arrow view is never added and the bar shows
		// only the text; the error is only logged.
		try {
			int resId = ResHelper.getBitmapRes(context, "srec_title_back_base");
			// The bitmap is scaled to 21dp high with its width following the aspect ratio, and its
			// real size is then used as the view's layout size.
			Bitmap bm = BitmapHelper.scaleBitmapByHeight(context, resId, backSize);
			// setBackground is only available from API 16; older devices fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				back.setBackground(new BitmapDrawable(getResources(), bm));
			} else {
				back.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
			}
			LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(
				bm.getWidth(), bm.getHeight());
			backLp.gravity = Gravity.CENTER_VERTICAL;
			backLp.rightMargin = GuiUtils.dipToPixels(8);
			titleBar.addView(back, backLp);
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}

		// “返回” 文字
		TextView backText = new TextView(context);
		LinearLayout.LayoutParams backTextLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backTextLp.gravity = Gravity.CENTER_VERTICAL;
		// The text size is set in pixels to the arrow height, so the label and the arrow are the
		// same height.
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, backSize);
		backText.setText(ResHelper.getStringRes(context, "srec_back"));
		backText.setTextColor(0xffffffff);
		titleBar.addView(backText, backTextLp);
	}

	// 进度条
	private void buildProgressBar() {
		LinearLayout progressBar = new LinearLayout(context);
		progressBar.setId(2);
		progressBar.setBackgroundColor(0x82000000);
		int padding = GuiUtils.dipToPixels(17);
		// No left padding because the strip starts at the title bar's right edge; the 17dp top
		// padding matches the title bar so their contents line up.
		progressBar.setPadding(0, padding, GuiUtils.dipToPixels(23), 0);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_TOP and ALIGN_BOTTOM keep the strip in the same vertical band as the title bar;
		// RIGHT_OF and ALIGN_PARENT_RIGHT stretch it across the rest of the width.
		rp.addRule(RelativeLayout.ALIGN_TOP, titleBar.getId());
		rp.addRule(RelativeLayout.ALIGN_BOTTOM, titleBar.getId());
		rp.addRule(RelativeLayout.RIGHT_OF, titleBar.getId());
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addChild(progressBar, rp);

		// 当前时间
		currentTimeText = new TextView(context);
		LinearLayout.LayoutParams currentTimeLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currentTimeLp.gravity = Gravity.CENTER_VERTICAL;
		int pbTextSize = GuiUtils.dipToPixels(14);
		currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pbTextSize);
		// Placeholder until onProgressChange or updateDuration writes a formatted value.
		currentTimeText.setText("00:00");
		currentTimeText.setTextColor(0xffffffff);
		progressBar.addView(currentTimeText, currentTimeLp);

		// 进度条
		seekBar = new SrecSeekBar(context);
		seekBar.setBackgroundColor(0xffbfbfbf);
		seekBar.setProgressColor(0xff2378d5);
		seekBar.setThumbColor(0xffffffff);
		seekBar.setBarHeight(GuiUtils.dipToPixels(3));
		LinearLayout.LayoutParams seekBarLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, GuiUtils.dipToPixels(16));
		seekBarLp.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 lets the seek bar take all width left between the two time labels.
		seekBarLp.weight = 1;
		seekBarLp.leftMargin = seekBarLp.rightMargin = GuiUtils.dipToPixels(8);
		progressBar.addView(seekBar, seekBarLp);
		// Drag start and stop reach this panel and toggle the tracking flag.
		seekBar.setOnSeekBarChangeListener(this);

		// 总时间
		durationText = new TextView(context);
		LinearLayout.LayoutParams durationLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		durationLp.gravity = Gravity.CENTER_VERTICAL;
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pbTextSize);
		durationText.setText("00:00");
		durationText.setTextColor(0xffffffff);
		progressBar.addView(durationText, durationLp);
	}

	// 视频信息面板
	private void buildUserPanel() {
		userPanel = new LinearLayout(context);
		userPanel.setId(3);
		userPanel.setBackgroundColor(0x82000000);
		int sidePadding = GuiUtils.dipToPixels(42);
		int topPadding = GuiUtils.dipToPixels(14);
		int bottomPadding = GuiUtils.dipToPixels(8);
		userPanel.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Placed under the title bar and stretched across the full width of the video view.
		rp.addRule(RelativeLayout.BELOW, titleBar.getId());
		addChild(userPanel, rp);

		// 头像
		int round = GuiUtils.dipToPixels(6);
		avatarView = new AsyncImageView(context);
		avatarView.setRound(round);
		int avatarSize = GuiUtils.dipToPixels(36);
		LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
		avatarLp.gravity = Gravity.TOP | Gravity.LEFT;
		userPanel.addView(avatarView, avatarLp);
		avatarView.setOnClickListener(this);

		// 标题和用户名
		LinearLayout textPanel = new LinearLayout(context);
		textPanel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textPanelLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title column and the attachment panel share the row by weights 0.6 and 0.4.
		textPanelLp.weight = 0.6f;
		textPanelLp.leftMargin = GuiUtils.dipToPixels(7);
		userPanel.addView(textPanel, textPanelLp);

		// 视频标题
		titleText = new TextView(context);
		titleText.setBackgroundColor(0);
		titleText.setPadding(0, 0, 0, 0);
		titleText.setGravity(Gravity.TOP | Gravity.LEFT);
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(16));
		titleText.setEllipsize(TruncateAt.END);
		titleText.setMaxLines(2);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textPanel.addView(titleText, titleLp);

		// 用户名
		nicknameText = new TextView(context);
		nicknameText.setTextColor(0xffdfdfdf);
		nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
		LinearLayout.LayoutParams nicknameLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textPanel.addView(nicknameText, nicknameLp);

		// 分隔线
		View line = new View(context);
		line.setBackgroundColor(0xff676767);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(GuiUtils.dipToPixels(1),
			LinearLayout.LayoutParams.MATCH_PARENT);
		lineLp.gravity = Gravity.CENTER_VERTICAL;
		// All four margins reuse the 8dp bottom padding.
		lineLp.bottomMargin = lineLp.topMargin = lineLp.rightMargin = lineLp.leftMargin = bottomPadding;
		userPanel.addView(line, lineLp);

		// 附件面板
		attachmentPanel = new LinearLayout(context);
		attachmentPanel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams attachmentLp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		attachmentLp.weight = 0.4f;
		userPanel.addView(attachmentPanel, attachmentLp);
	}

	/** 绑定数据 */
	public void bind(HashMap<String, Object> data) {
		this.data = data;

		// 头像
		int resId = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		String avatar = (String) data.get("avatar");
		// The default user icon resource is passed along with the avatar URL.
		avatarView.execute(avatar, resId);

		// 用户昵称
		resId = ResHelper.getStringRes(context, "srec_by_x");
		// The nickname is the format argument of the "srec_by_x" string resource.
		String nickname = context.getString(resId, data.get("nickname"));
		nicknameText.setText(nickname);

		// 视频标题
		String title = (String) data.get("title");
		titleText.setText(title);

		// 视频附件
		bindAttachments();
	}

	/** 绑定视频的附件信息 */
	private void bindAttachments() {
		// Each element is a map whose "key" and "value" entries become one label pair.
		ArrayList<HashMap<String, Object>> attached = (ArrayList<HashMap<String, Object>>) data.get("attdata");
		// A missing or empty list hides both the panel and its separator so the title column has
		// the strip to itself.
		if (attached == null || attached.size() <= 0) {
			attachmentPanel.setVisibility(View.GONE);
			int lineIndex = userPanel.indexOfChild(attachmentPanel) - 1;
			View line = userPanel.getChildAt(lineIndex);
			line.setVisibility(View.GONE);
			return;
		}

		attachmentPanel.setVisibility(View.VISIBLE);
		int lineIndex = userPanel.indexOfChild(attachmentPanel) - 1;
		View line = userPanel.getChildAt(lineIndex);
		line.setVisibility(View.VISIBLE);

		// Clears cells from an earlier bind so rebinding does not pile up rows.
		attachmentPanel.removeAllViews();

		int attachmentSize = attached.size();
		// 最多显示三行
		if (attachmentSize > 9) {
			attachmentSize = 9;
		}
		// Rows are the count divided by 3, rounded up: 7 attachments give 7 % 3 = 1, so 7 / 3 + 1
		// = 3 rows and 9 cells, of which the last 2 stay empty.
		int rows = (attachmentSize % 3 == 0) ? attachmentSize / 3 : attachmentSize / 3 + 1;
		// rows * 3 is never less than attachmentSize, so items[i] in the fill loop below is always
		// inside the array.
		LinearLayout[] items = new LinearLayout[rows * 3];
		LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowLp.weight = 1;
		LayoutParams cellLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cellLp.weight = 1;
		for (int i = 0; i < rows; i++) {
			LinearLayout hLayout = new LinearLayout(context);
			attachmentPanel.addView(hLayout, rowLp);
			for (int j = 0; j < 3; j++) {
				items[i * 3 + j] = new LinearLayout(context);
				hLayout.addView(items[i * 3 + j], cellLp);
			}
		}

		LayoutParams keyLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams valueLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		valueLp.weight = 1;
		// Cells are filled in row-major order: attachment 4 goes to items[4], the middle cell of
		// the second row.
		for (int i = 0; i < attachmentSize; i++) {
			HashMap<String, Object> attachment = attached.get(i);

			// 附件的关键值
			TextView key = new TextView(context);
			key.setTextColor(0xffdfdfdf);
			key.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			key.setSingleLine();
			// A null key is shown as "null: " because string concatenation turns null into that
			// text.
			key.setText((String) attachment.get("key") + ": ");
			key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			items[i].addView(key, keyLp);

			// 附件值
			TextView value = new TextView(context);
			value.setTextColor(0xffdfdfdf);
			value.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			value.setSingleLine();
			value.setText((String) attachment.get("value"));
			value.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			value.setEllipsize(TruncateAt.END);
			items[i].addView(value, valueLp);
		}
	}

	public void onClick(View v) {
		if (v.equals(titleBar)) {
			activity.finish();
		}
	}

	/**
	 * progress is in milliseconds; dividing by 1000 gives whole seconds for formatDuration, so
	 * 75500 shows 75 seconds.
	 */
	public void onProgressChange(int progress) {
		currentTimeText.setText(MilaLiaApi.formatDuration(progress / 1000));
		seekBar.setProgress(progress);
	}

	/** 刷新进度 */
	public void refreshProgress() {
		// Passes the seek bar maximum, so the text and thumb jump to the end: with a max of 120000
		// the time reads 120 seconds.
		onProgressChange(seekBar.getMax());
	}

	public void onStartTrackingTouch(SrecSeekable seekable) {
		tracking = true;
	}

	public void onStopTrackingTouch(SrecSeekable seekable) {
		tracking = false;
	}

	/** 更新时长 */
	public void updateDuration(MediaPlayer player) {
		// MediaPlayer reports the duration in milliseconds, the same unit onProgressChange
		// receives, so the seek bar max and progress values match.
		int max = player.getDuration();
		seekBar.setMax(max);
		String text = MilaLiaApi.formatDuration(max / 1000);
		durationText.setText(text);
	}

	/** 获取当前是否正在拖动进度条 */
	public boolean isTracking() {
		return tracking;
	}

}
