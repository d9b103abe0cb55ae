/*
 * A composite side panel that inflates a set of image buttons and rebuilds a GridLayout of them
 * for each recording stage named by the string passed to setStyle. Clicks flip the mute and camera
 * flags and post EventBus events, push fragments into the host activity, or edit recording state
 * kept in static ControlView fields: the clip path list, the stepping progress bar and the
 * progress counter. Deleting asks for confirmation in a dialog, and confirming joins the recorded
 * clips into one file and posts a ShareEvent. Every handler casts the context to
 * VideoPlayerAndImageActivity, so the panel must be hosted by that activity.
 */
package com.brirera.camo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirera.camo.ControlView;
import com.brirera.camo.R;
import com.brirera.camo.VideoPlayerAndImageActivity;
import com.brirera.camo.fragment.InsertMusicFragment;
import com.brirera.camo.fragment.ShareFirstBottomFragment;
import com.brirera.camo.fragment.TimePlayerFragment;
import com.brirera.camo.utils.FFmpegVideo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SideButton extends RelativeLayout {
	private ImageView switchCamera;//转换摄像头
	private ImageView muteMusic;//摄像时音乐开与关
	private ImageView deleteVideo;//删除拍摄视频片段
	private boolean isMute = true;//音乐开
	private boolean isSwitchCamera = true;//前置摄像头
	private GridLayout sideGrid;
	/**
	 * Kept as a field so the dialog's own button handlers can cancel it; it is assigned before
	 * show(), so it is set by the time either button can be clicked.
	 */
	private AlertDialog aler = null;
	private ImageView insertTime, inserMusic, clearAll;
	private ImageView confirm;
	private Context mContext;
	private VideoPlayerAndImageActivity mainActivity;

	public SideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// init must run before initListener, because the listeners are attached to views that init
		// looks up; in the other order every setOnClickListener call would hit null.
		init(context);
		initListener();
	}

	private void init(Context context) {
		// 注意此处的第三个参数 一定要传true
		LayoutInflater.from(context).inflate(R.layout.side_button, this, true);
		// These lookups find the children only because inflate attached the layout to this view.
		switchCamera = (ImageView) findViewById(R.id.button_change_camera);
		muteMusic = (ImageView) findViewById(R.id.muteuusic);
		deleteVideo = (ImageView) findViewById(R.id.delete_video);
		confirm = (ImageView) findViewById(R.id.select);
		sideGrid = (GridLayout) findViewById(R.id.side_button);
		inserMusic = (ImageView) findViewById(R.id.insert_music);
		insertTime = (ImageView) findViewById(R.id.insertTime);
		clearAll = (ImageView) findViewById(R.id.clear_all);
	}

	/**
	 * 设置侧边栏
	 */
	public void setStyle(String panel) {
		// Every button is removed from the grid first, since adding a view that still has a parent
		// throws; removing one that is not in the grid does nothing. "share", or any unmatched
		// name, therefore leaves the grid empty.
		RemoveView();
		switch (panel) {
		case "home_page":// 点击主页按钮
			// 增加后置摄像头
			addView(switchCamera, 1, 0, 300);
			// 增加音乐
			addView(muteMusic, 2, 0, 30);
			break;
		case "taking":// 录像中
			addView(confirm, 0, 0, 50);
			break;
		case "take_pause":// 暂停
			addView(confirm, 0, 0, 50);
			// 增加后置摄像头
			addView(switchCamera, 1, 0, 150);
			// 增加音乐
			addView(muteMusic, 2, 0, 30);
			// 删除段视频
			addView(deleteVideo, 3, 0, 30);
			break;
		case "take_finished":// 拍摄完成
			addView(inserMusic, 1, 0, 300);
			addView(insertTime, 2, 0, 30);
			break;
		case "insert_music_or_time":// 插入音乐或者时间页面
			addView(confirm, 0, 0, 50);
			addView(clearAll, 1, 0, 100);
			break;
		case "share":// 分享
			break;
		}
	}

	public void setBackVisible() {
		findViewById(R.id.back).setVisibility(View.VISIBLE);
	}

	public void setBackGone() {
		findViewById(R.id.back).setVisibility(View.GONE);
	}

	public void setCancleVisible() {
		findViewById(R.id.cancle).setVisibility(View.VISIBLE);
	}

	public void setCancleGone() {
		findViewById(R.id.cancle).setVisibility(View.GONE);
	}

	/**
	 * The listener exists only after this is called; a click hides cancel, shows back and slides
	 * in the first share fragment.
	 */
	public void setCancleOnclick() {
		findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setBackVisible();
				setCancleGone();
				mainActivity = (VideoPlayerAndImageActivity) mContext;
				ShareFirstBottomFragment sharefirstbutton = new ShareFirstBottomFragment();
				mainActivity.addFragment(new int[] { R.anim.push_left_in,
						R.anim.push_left_out }, sharefirstbutton, null);

			}
		});
	}

	public void setBackOnclick() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity = (VideoPlayerAndImageActivity) mContext;
				// The static fields are cleared before finishing, so they no longer refer to this
				// activity's views once it is gone.
				VideoPlayerAndImageActivity.videoText = null;
				VideoPlayerAndImageActivity.progressBar = null;
				mainActivity.finish();
				mainActivity.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
	}

	private void RemoveView() {
		sideGrid.removeView(switchCamera);
		sideGrid.removeView(muteMusic);
		sideGrid.removeView(deleteVideo);
		sideGrid.removeView(confirm);
		sideGrid.removeView(inserMusic);
		sideGrid.removeView(insertTime);
		sideGrid.removeView(clearAll);

	}

	/**
	 * Each button gets a 200 by 200 pixel cell; top is a pixel margin, e.g. "take_pause" puts
	 * confirm in row 0 with 50 above it and switchCamera in row 1 with 150 above it.
	 */
	private void addView(ImageView imageViewType, int row, int column, int top) {
		GridLayout.Spec rowSpec = GridLayout.spec(row);
		GridLayout.Spec columnSpec = GridLayout.spec(column);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(
				       200, 200));
		params.rowSpec = rowSpec;
		params.columnSpec = columnSpec;
		params.topMargin = top;
		sideGrid.addView(imageViewType, params);
	}

	/** 侧边栏设置按钮监听 */
	private void initListener() {

		// 插入音乐
		inserMusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity = (VideoPlayerAndImageActivity) mContext;
				InsertMusicFragment insertMusicFragment = new InsertMusicFragment();
				// The panel switches to confirm and clear-all before the fragment appears, so
				// those buttons are shown while it is open.
				setStyle("insert_music_or_time");
				mainActivity.addFragment(new int[] { R.anim.push_left_in,
						R.anim.push_left_out }, insertMusicFragment, null);

			}
		});

		// 插入时间
		insertTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity = (VideoPlayerAndImageActivity) mContext;
				TimePlayerFragment timePlayerFragment = new TimePlayerFragment();
				setStyle("insert_music_or_time");
				mainActivity.addFragment(new int[] { R.anim.push_left_in,
						R.anim.push_left_out }, timePlayerFragment, null);

			}
		});

		muteMusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMute) {
					muteMusic.setImageResource(R.drawable.multe);
					isMute = false;
				} else {
					muteMusic.setImageResource(R.drawable.yinyue);
					isMute = true;
				}
				EventBus.getDefault().post(new ControlView.SoundEvent());
			}
		});
		switchCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the flag changes between branches; the event is posted on every click
				// whichever branch ran.
				if (isSwitchCamera) {
					switchCamera.setImageResource(R.drawable.switchcamera);
					isSwitchCamera = false;
				} else {
					switchCamera.setImageResource(R.drawable.switchcamera);
					isSwitchCamera = true;
				}
				EventBus.getDefault().post(new ControlView.SwitchCameraEvent());
			}
		});

		// 删除
		deleteVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The last step is prepared before asking; the positive button goes on to delete
				// it and the negative one calls deleteLastStepCancel, so each button ends the
				// prepared state one way.
				ControlView.mProgressBar.deleteLastStepPrepare();
				AppDialog.Builder builder = new AppDialog.Builder(getContext());
				builder.setPositiveButton(new OnClickListener() {

					@Override
					public void onClick(View v) {
						aler.cancel();
						deleteLastVideo();
						// Progress 0 after a delete means no clips are left, so the bar, counter,
						// panel, setting icon and path list all return to their home state.
						if (0 == ControlView.mProgressBar.getProgress()) {
							ControlView.mProgressBar.setVisibility(View.GONE);
							ControlView.mProgressBar.reset();
							ControlView.mProgress = 0;
							ControlView.mProgressBar.setVisibility(View.GONE);
							setStyle("home_page");
							ControlView.settingButton.setImageResource(R.drawable.setting);
							ControlView.fileVideoPath.clear();
						}
					}
				});
				builder.setNegativeButton(new OnClickListener() {

					@Override
					public void onClick(View v) {
						aler.cancel();
						ControlView.mProgressBar.deleteLastStepCancel();

					}
				});
				aler = builder.create();
				aler.show();

			}
		});

		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setVideo reads the path list before it is cleared; clearing first would make
				// setVideo see no clips and show the failure message.
				ControlView.mProgressBar.reset();
				ControlView.mProgress = 0;
				ControlView.mProgressBar.setVisibility(View.GONE);
				setVideo();
				ControlView.fileVideoPath.clear();
			}
		});

	}

	/**
	 * 删除上一段提交的视频
	 */
	private void deleteLastVideo() {
		// The path list and the progress bar steps should stay one-to-one; a step whose
		// recording failed has no path, and only its step goes.
		if (!ControlView.fileVideoPath.isEmpty()) {
			ControlView.fileVideoPath.remove(ControlView.fileVideoPath.size() - 1);
		}
		// The callback is set before deleteLastStep so the counter takes the bar's new value; the
		// cast truncates, e.g. 37.8 becomes 37.
		ControlView.mProgressBar
				.setOnDeleteCallbackListener(new SteppingProgressBar.SteppingProgressBarCallbackListener() {
					@Override
					public void deleteDone(float lastProgress) {
						ControlView.mProgress = (int) lastProgress;
					}
				});
		ControlView.mProgressBar.deleteLastStep();
	}

	/**
	 * 执行提交多段视频功能
	 */
	private void setVideo() {
		ControlView.settingButton.setImageResource(R.drawable.setting);
		List<String> fileUrlList = ControlView.fileVideoPath;

		// With no clips nothing is posted and the panel is left as it is.
		if (fileUrlList.size() == 0) {
			ControlView.fileVideoPath.clear();
			Toast.makeText(mContext,
					R.string.setvideo_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			ControlView.ShareEvent event = new ControlView.ShareEvent();

			// Two or more clips are joined in list order into one file whose path is shared, e.g.
			// three clips give one path; a single clip is shared as is, with no joining.
			if (fileUrlList.size() > 1) {
				String[] paths = new String[fileUrlList.size()];
				fileUrlList.toArray(paths);

				try {
					event.shareFilePath = FFmpegVideo.appendVideo(paths);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure nothing is posted, the user is told, and the panel stays as it
					// is. The caller still clears the path list afterwards; the clips stay on disk.
					Toast.makeText(mContext, R.string.join_failed, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				event.shareFilePath = fileUrlList.get(0);
			}

			// The panel returns to the home buttons only when a path was found, just before the
			// event goes out.
			setStyle("home_page");
			event.shareFileType = VideoPlayerAndImageActivity.SHARE_FILE_VIDEO;
			EventBus.getDefault().post(event);
		}
	}

}
