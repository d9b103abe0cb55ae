/*
 * Fetches one video by id with MilaLiaApi.getVideo when the page is created. When the fetch
 * succeeds it builds one of two layouts, chosen by the orientation at that moment: the portrait
 * details or the landscape player. Both layouts use the same fetched videoInfo map and a comment
 * bar from buildCommentBar. One onClick handles every click: the like button when the portrait
 * list exists, and sending a comment for any other view. A like or comment that succeeds updates
 * the page and calls markChanged. onResume and onPause drive the player through controller, which
 * stays null in portrait.
 */
package cn.milalia.gui.activities.video;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.core.gui.layouts.OnProgressChangeListener;
import cn.milalia.core.gui.layouts.SrecSeekable;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.gui.activities.ActivityHost;
import cn.milalia.gui.components.panels.CommentAdapter;
import cn.milalia.gui.components.panels.OnlineVideoPanel;
import cn.milalia.gui.layouts.land.SrecOnlineVideoControllerLand;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyList;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * A video's page. In portrait its details (VideoDetailsBodyAdapter: recommended videos, the app's
 * articles, likers and comments) with like and comment; in landscape the online player with the
 * comments beside it. Its result holds "changed" = "true" once the video was liked or commented.
 */
public class VideoDetailActivity extends OrientedActivity implements View.OnClickListener {
	/**
	 * Must be set before onCreate, because it is sent to getVideo and then reused for liking,
	 * commenting and the landscape comment list.
	 */
	private String videoId;
	/**
	 * Only a positive value resizes the window. Zero or a negative value leaves the window's
	 * layout as it is.
	 */
	private int windowHeight;
	/**
	 * Kept as an opaque object and only passed on. The likers row reads it back through
	 * getCallback.
	 */
	private Object callback;
	/**
	 * Null until getVideo succeeds. The keys read from it are title, liked, likes and url. A
	 * successful like writes new values into this same map.
	 */
	private HashMap<String, Object> videoInfo;
	/**
	 * Non-null only in portrait. onClick uses this to tell the like button apart from the send
	 * button.
	 */
	private SrecVideoDetailsPortBodyList bodyList;
	/**
	 * Non-null only in landscape. A new comment goes into this list when it exists, and into the
	 * details adapter otherwise.
	 */
	private CommentAdapter commentAdapter;
	/**
	 * Stays null in portrait, so onResume and onPause do nothing there.
	 */
	private SrecOnlineVideoControllerLand controller;
	/**
	 * Each buildCommentBar call replaces this field, so it always refers to the bar of the layout
	 * currently shown.
	 */
	private EditText commentEdit;

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/** The page uses neither its host nor the options. */
	public void setHost(ActivityHost host) {
	}

	public void setOptions(HashMap<String, Object> options) {
	}

	/** Shown as a sheet of this height (0 = the whole screen). */
	public void setWindowHeight(int height) {
		windowHeight = height;
	}

	/** Handed on to the profiles and videos opened from this page. */
	public Object getCallback() {
		return callback;
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}

	public void onCreate() {
		if (windowHeight > 0) {
			// The window is resized before super.onCreate runs.
			activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
		}
		super.onCreate();
		ApiCallback cb = new ApiCallback(activity) {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object res) {
				videoInfo = (HashMap<String, Object>) res;
				// The orientation is read when the response arrives, not when the request was
				// sent.
				if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
					showPlayer();
				} else {
					showDetails();
				}
			}
		};
		cb.setErrorMessage("srec_operation_failed");
		MilaLiaApi.getVideo(videoId, cb);
	}

	private void showDetails() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xffe8eaeb));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		bodyList = new SrecVideoDetailsPortBodyList(activity);
		// A height of 0 with weight 1 gives the list all the height the wrapped comment bar below
		// it leaves over.
		root.addView(bodyList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buildCommentBar());
		activity.setContentView(root);
		// The adapter gets the activity and videoInfo before switchTab(0), so the video is set
		// when the first tab is chosen.
		bodyList.getAdapter().setActivity(this);
		bodyList.getAdapter().setVideoInfo(videoInfo);
		bodyList.titleText.setText((String) videoInfo.get("title"));
		bodyList.likeButton.setOnClickListener(this);
		bindLike();
		bodyList.switchTab(0);
	}

	private void bindLike() {
		// Comparing through String.valueOf accepts both a Boolean and a String. For example,
		// Boolean.TRUE becomes "true" and counts as liked, while a missing key becomes "null" and
		// does not.
		boolean liked = "true".equals(String.valueOf(videoInfo.get("liked")));
		bodyList.likeButton.setBackgroundResource(ResHelper.getBitmapRes(activity, liked ? "srec_like_liked_back" : "srec_like_back"));
		bodyList.likeButton.setText(String.valueOf(videoInfo.get("likes")));
		// Disabled once liked, so this page cannot send a second like.
		bodyList.likeButton.setEnabled(!liked);
	}

	private void showPlayer() {
		LinearLayout root = new LinearLayout(activity);
		controller = new SrecOnlineVideoControllerLand(activity);
		// Width 0 lets the weights divide the row. The player's weight of 2 against the side
		// column's weight of 1 gives it two thirds of the width.
		root.addView(controller, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
		LinearLayout side = new LinearLayout(activity);
		side.setOrientation(LinearLayout.VERTICAL);
		side.setBackgroundColor(0xff222222);
		root.addView(side, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		// The comment bar sits at the top of the side column. The comment list below it takes the
		// remaining height.
		side.addView(buildCommentBar());
		ListView comments = new ListView(activity);
		commentAdapter = new CommentAdapter(activity);
		comments.setAdapter(commentAdapter);
		side.addView(comments, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(root);

		// Kept in final locals so the listener classes below can use them.
		final SrecVideoView video = controller.videoView;
		final OnlineVideoPanel panel = new OnlineVideoPanel(controller) {
			public void onProgressChanged(SrecSeekable seekable, int progress, boolean fromUser) {
				// Only a drag seeks; the player's own progress also moves the bar.
				if (fromUser) {
					try {
						// A failed seek is logged and does not propagate.
						video.seekTo(progress);
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
				}
			}
		};
		panel.setActivity(this);
		panel.bind(videoInfo);
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The duration is only known once the player is prepared. The video is then fitted
				// to the controller's current size.
				panel.updateDuration(mp);
				video.fitVideoSize(controller.getWidth(), controller.getHeight());
			}
		});
		video.setOnProgressChangeListener(new OnProgressChangeListener() {
			public void onProgressChange(int progressMs) {
				// While the user drags the bar, playback progress is not applied, so the bar does
				// not jump away from the finger.
				if (!panel.isTracking()) {
					panel.onProgressChange(progressMs);
				}
			}
		});
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				panel.refreshProgress();
			}
		});
		video.setUri(Uri.parse(String.valueOf(videoInfo.get("url"))));
		// enableStart comes before prepare. Any Throwable from either call is caught and logged,
		// so it never leaves showPlayer.
		try {
			video.enableStart();
			video.prepare();
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
		// The comment list receives the video id only after the player has been set up.
		commentAdapter.setVideoId(videoId);
	}

	private LinearLayout buildCommentBar() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(0xffffffff);
		commentEdit = new EditText(activity);
		commentEdit.setHint(ResHelper.getStringRes(activity, "srec_add_comment"));
		// Weight 1 lets the edit box take all the width that the send label leaves.
		bar.addView(commentEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView send = new TextView(activity);
		send.setText(ResHelper.getStringRes(activity, "srec_comment"));
		// 12dp of padding on every side enlarges the send label's touch area.
		int pad = GuiUtils.dipToPixels(12);
		send.setPadding(pad, pad, pad, pad);
		send.setTextColor(0xff2378d5);
		// The send label shares this activity's onClick, which treats every view other than the
		// like button as send.
		send.setOnClickListener(this);
		bar.addView(send);
		return bar;
	}

	public void onClick(View v) {
		// The null check comes first because landscape has no like button, only the send label.
		if (bodyList != null && v == bodyList.likeButton) {
			ApiCallback cb = new ApiCallback(activity) {
				@SuppressWarnings("unchecked")
				public void onSuccess(Object res) {
					// On success the local map is updated: liked becomes true and likes takes the
					// count from the response. bindLike then disables the button, and the current
					// user is added to the likers.
					videoInfo.put("liked", true);
					videoInfo.put("likes", ((HashMap<String, Object>) res).get("likes"));
					bindLike();
					bodyList.getAdapter().addCurrentUser();
					markChanged();
				}
			};
			cb.setErrorMessage("srec_operation_failed");
			MilaLiaApi.likeVideo(videoId, cb);
			// Returning here keeps a like click from falling through to sending a comment.
			return;
		}
		String content = commentEdit.getText().toString().trim();
		// The text is trimmed first, so whitespace only sends nothing. For example, "  " trims to
		// "" and returns.
		if (content.length() == 0) {
			return;
		}
		ApiCallback cb = new ApiCallback(activity) {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object res) {
				HashMap<String, Object> comment = (HashMap<String, Object>) res;
				// The box is cleared only on success, so text from a failed send stays in it.
				commentEdit.setText("");
				if (commentAdapter != null) {
					commentAdapter.addComment(comment);
				} else {
					// The comments tab is shown (and loaded, if it was not) before the new comment
					// goes on top of it.
					bodyList.switchTab(2);
					bodyList.getAdapter().addReply(comment);
				}
				markChanged();
			}
		};
		cb.setErrorMessage("srec_operation_failed");
		MilaLiaApi.commentVideo(videoId, content, cb);
	}

	/**
	 * The result map has the same content every time, so calling this more than once gives the
	 * same result.
	 */
	private void markChanged() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("changed", "true");
		setResult(res);
	}

	public void onResume() {
		if (controller != null) {
			try {
				controller.videoView.play();
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
	}

	public void onPause() {
		if (controller != null) {
			try {
				controller.videoView.pause();
				// The player is released only when the page is finishing. A pause the page will
				// come back from keeps the player, and onResume plays it again.
				if (activity.isFinishing()) {
					controller.videoView.release();
				}
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
	}
}
