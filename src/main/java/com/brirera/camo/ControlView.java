/*
 * Runs the camera control panel: a horizontally snapping strip of mask thumbnails loaded from the
 * assets Masks folder, a capture button where a tap requests a photo and a long press records a
 * video segment, and a settings button that turns into a delete button after recording. The view
 * does not capture anything itself; it posts EventBus events for photos, record start and stop,
 * mask switches, vertical swipes and settings. Mask selection from swipes, thumbnail taps and the
 * end of a drag all goes through moveTo. A recording starts in onLongPressStart and ends in
 * onRecordFinish, which runs on release or when the 15 s animator completes. The static progress
 * bar, mProgress and fileVideoPath are shared across these steps and across instances.
 */
package com.brirera.camo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.impl.UnityRecorder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;
import com.brirera.camo.bean.MaskItem;
import com.brirera.camo.utils.FileCache;
import com.brirera.camo.utils.MaskItemToast;
import com.brirera.camo.widget.GustureListener;
import com.brirera.camo.widget.LongPressButton;
import com.brirera.camo.widget.SideButton;
import com.brirera.camo.widget.SteppingProgressBar;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ControlView extends RelativeLayout {

    /**
     * Static, so it is shared by every instance of this view; while recording it advances 100
     * units every 100 ms against a max of 15000, so units are milliseconds.
     */
    public static SteppingProgressBar mProgressBar;
    public static final String FILE_ANDROID_ASSET_MASKS = "file:///android_asset/Masks/";
    /**
     * Paths of recorded video segments, appended when the recorder reports state 0 and cleared by
     * the delete action; while the list is non-empty, a tap takes no photo.
     */
    public static List<String> fileVideoPath = new ArrayList<>();
    private static final String TAG = ControlView.class.getName();
    /**
     * One shared instance serves as all the padding at both ends of the strip; convert recognizes
     * it with equals and hides its cell.
     */
    public static final MaskItem INVISUAL_MASK_ITEM = new MaskItem("");
    private static final String swipe_up = "up";
    private static final String swipe_down = "down";
    private static final String swipe_left = "left";
    private static final String swipe_right = "right";
    private LongPressButton captureBtn;
    private ImageView changeCameraBtn;
    public static ImageView settingButton;
    private RecyclerView recyclerView;
    private CircleProgressBar recordProgressBar;
    private List<MaskItem> maskerItemList = new ArrayList<>();
    private MaskerItemAdapter adapter;
    /**
     * Five thumbnails fit across the screen; half is 2 by integer division, which is both the
     * padding count at each end and the index of the first real mask.
     */
    private int maskCountInScreen = 5;
    private int halfMaskCountInScreen = maskCountInScreen / 2;
    private MaskItem selectedMask;
    private SideButton sideButton;
    /**
     * Gap in pixels between thumbnails, used by the item decoration and by the drawn width in
     * convert.
     */
    private int itemDistance = 15;
    private Context mContext;
    private ImageView circleTake;
    private TextView textToast;
    /**
     * Recorded time in milliseconds; it keeps growing across successive segments and returns to 0
     * only when the delete button discards them.
     */
    public static int mProgress;
    /**
     * True from the start of a recording until deletion; it switches the settings button between
     * opening settings and discarding segments.
     */
    private boolean isCancle = false;
    private GestureDetector mGestureDetector;
    private boolean isleft = false;
    private boolean isright = false;
    private boolean isScroll = false;
    private boolean isClick = false;
    //录制视频
    private UnityRecorder recorder;
    /**
     * Action codes carried by RecordEvent: start and stop.
     */
    static final int RECBAR_START = 2;
    static final int RECBAR_STOP = 3;
    private static final int RECBAR_RESUME = 5;
    /**
     * True whenever no recording is running; it ends the progress tick chain and makes
     * onRecordFinish act at most once per segment.
     */
    private boolean mIsStopped = true;
    long startRecordTime;


    public MaskItem getSelectedMask() {
        return selectedMask;
    }

    public void setSelectedMask(MaskItem selectedMask) {
        this.selectedMask = selectedMask;

    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_controlv2, this, true);
        captureBtn = (LongPressButton) findViewById(R.id.button_capture);
        changeCameraBtn = (ImageView) findViewById(R.id.button_change_camera);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recordProgressBar = (CircleProgressBar) findViewById(R.id.progress_record);
        settingButton = (ImageView) findViewById(R.id.button_setting);
        textToast = (TextView) findViewById(R.id.toast);
        mProgressBar = (SteppingProgressBar) findViewById(R.id.recorder_progress);
        sideButton = (SideButton) findViewById(R.id.side);
        circleTake = (ImageView) findViewById(R.id.circle_take);
        initButton();
        // Mask data must exist before initRecyclerView, because the adapter wraps the same list.
        initMaskDatas();
        initRecyclerView();
        initGestureDetector();
        initEvent();
    }

    /**
     * Driven by mHandler: each message adds 100 and schedules the next one 100 ms later. From 0 it
     * reaches 15100 after 151 ticks, and the next tick sees it above 15000 and stops. Once
     * mIsStopped is set, no new tick is scheduled and the chain ends.
     */
    private void setProgress() {
        if (mProgress > 15000) {
            mHandler.removeMessages(0);
        } else if (!mIsStopped) {
            mProgress += 100;
            mProgressBar.setProgress(mProgress);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    private void initButton() {
        mProgressBar.setMax(15000);
        sideButton.setStyle("home_page");
    }

    private void initEvent() {
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a recording the button shows the delete icon; a click then restores the
                // home style, empties the bar and forgets every segment path, otherwise it asks
                // for settings with SettingEvent.
                if (isCancle) {
                    isCancle = false;
                    sideButton.setStyle("home_page");
                    settingButton.setImageResource(R.drawable.setting);
                    mProgressBar.reset();
                    mProgress = 0;
                    mProgressBar.setVisibility(GONE);
                    fileVideoPath.clear();
                } else {
                    EventBus.getDefault().post(new SettingEvent());
                }
            }
        });
        captureBtn.setLongPressListener(new LongPressButton.LongPressListener() {
            // Holds the current segment's animator so that release can cancel it.
            ValueAnimator animator;

            @Override
            public void onLongPressStart() {
                Log.i(TAG, "onLongPressStart");
                setWidgetPressStart();
                captureBtn.setVisibility(INVISIBLE);
                recyclerView.setVisibility(INVISIBLE);
                animator = startProgress();
                startRecordTime = System.currentTimeMillis();
                circleTake.setVisibility(VISIBLE);
            }

            private void setWidgetPressStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                mIsStopped = false;
                // Dropping pending ticks before sending a fresh one keeps a single tick chain, so
                // progress never advances at double speed.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
                sideButton.setStyle("taking");
                settingButton.setVisibility(GONE);
                isCancle = true;
            }

            @Override
            public void onLongPressOver() {
                Log.e(TAG, "long press over to record a video");
                long now = System.currentTimeMillis();
                // If released before the recorder's minimum duration, a toast warns and stopping
                // waits until one second past that minimum. Example: with a 3000 ms minimum and
                // release after 1200 ms, the delay is 3000 − 1200 + 1000 = 2800 ms.
                if (now - startRecordTime < recorder.getMinDuration()) {
                    MaskItemToast.textViewPlay(textToast, R.string.Video_Is_Short);
                    long delayMillis = startRecordTime + recorder.getMinDuration() - now + 1000;
                    Log.e(TAG, "delay time:" + delayMillis);
                    captureBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRecordFinish(animator);
                        }
                    }, delayMillis);
                } else {
                    onRecordFinish(animator);
                }
            }

            @Override
            public void onSingleTapup() {
                Log.e(TAG, "tap to take a phote");
                // With segments already recorded a tap does nothing; only with none is a photo
                // requested.
                if (fileVideoPath.size() > 0) {
                } else {
                    TCAgent.onEvent(mContext, "Photo_Capture", selectedMask.getMaskerName());
                    EventBus.getDefault().post(new TakePictureEvent());
                }
            }
        });
    }

    /**
     * This runs either from the long-press release or from the animator reaching 100 after 15 s,
     * whichever comes first; the other finds the recording stopped and does nothing.
     * The settings button turns into the delete button here.
     */
    private void onRecordFinish(ValueAnimator animator) {
        if (mIsStopped) {
            return;
        }
        mIsStopped = true;
        mProgressBar.setTimeStamp(true);
        sideButton.setStyle("take_pause");
        settingButton.setImageResource(R.drawable.delete);
        settingButton.setVisibility(VISIBLE);
        recordFinish();
        updateViewWhenRecordFinished(animator);
    }

    private void updateViewWhenRecordFinished(ValueAnimator animator) {
        // Cancelling stops the animator's updates, so its listener cannot call onRecordFinish
        // again for this segment.
        animator.cancel();
        TCAgent.onEvent(mContext, "Video_Capture", selectedMask.getMaskerName());
        circleTake.setVisibility(GONE);
        captureBtn.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * Builds the list as 2 padding items, one item per asset file in the order returned, then 2
     * more padding items. With three assets the list has 7 entries, the masks sit at indices 2 to
     * 4, and index 2 is preselected.
     */
    private void initMaskDatas() {
        try {
            String[] masks = getResources().getAssets().list("Masks");
            addInvisualMaskItems();
            for (String mask : masks) {
                maskerItemList.add(new MaskItem(mask));
            }
            addInvisualMaskItems();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        selectedMask = maskerItemList.get(halfMaskCountInScreen);
        setSelectedMask(selectedMask);
    }

    private void addInvisualMaskItems() {
        for (int i = 0; i < halfMaskCountInScreen; i++) {
            maskerItemList.add(INVISUAL_MASK_ITEM);
        }
    }

    /**
     * A right swipe selects the previous index and a left swipe the next; moveTo ignores steps
     * into the padding. Vertical swipes are only passed on as TouchMoveEvent.
     */
    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new GustureListener() {
            @Override
            public void onRight() {
                Log.e(TAG, "onRight");
                isleft = false;
                isright = true;
                moveTo(adapter.getSelectedPosition() - 1);
                Log.d(TAG, "postionOnRight位置" + (adapter.getSelectedPosition() - 1));
            }

            @Override
            public void onLeft() {
                Log.e(TAG, "onLeft");
                isleft = true;
                isright = false;
                moveTo(adapter.getSelectedPosition() + 1);
                Log.d(TAG, "postionOnleft位置" + (adapter.getSelectedPosition() + 1));
            }

            @Override
            public void onUp() {
                Log.e(TAG, "onUp");
                TouchMoveEvent event = new TouchMoveEvent();
                event.MoveType = swipe_up;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onDown() {
                Log.e(TAG, "onDown");
                TouchMoveEvent event = new TouchMoveEvent();
                event.MoveType = swipe_down;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch, but the result still comes from RelativeLayout, so
        // gestures don't change whether the event is consumed.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void initRecyclerView() {
        // Center snapping brings the nearest thumbnail to the middle after a fling, easing over
        // 400 ms.
        SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        layoutManager.setSnapType(SnapType.CENTER);
        layoutManager.setSnapPadding(60);
        layoutManager.setSnapDuration(400);
        layoutManager.setSnapInterpolator(new DecelerateInterpolator());
        adapter = new MaskerItemAdapter(getContext(), maskerItemList);
        recyclerView.addItemDecoration(new SpacesItemDecoration(itemDistance, "home"));
        recyclerView.setLayoutManager(layoutManager);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(onScrollListener);
        // Tapping a thumbnail selects it through the same path as swipes.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveTo(position);
            }
        });
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e(TAG, "onScrollStateChanged:" + newState);
            // Only a user drag sets isScrolling, so the smooth scrolls started by moveTo, which
            // settle without dragging, don't trigger another moveTo when they stop.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolling) {
                moveTo(getMiddlePosition());
                isScrolling = false;
            }
        }
    };
    private boolean isScrolling = false;

    /**
     * Centre index is whole items scrolled off the left plus 2. Example: item width 216 (1080 px /
     * 5) and offset 450 give 450 / 216 = 2 after truncation, so the middle is 4.
     */
    private int getMiddlePosition() {
        return getScrollPosition() + maskCountInScreen / 2;
    }

    private int getScrollPosition() {
        return (int) ((double) recyclerView.computeHorizontalScrollOffset() / (double) adapter.getItemWidth());
    }

    private void moveTo(final int position) {
        // Skip the invisible padding items at both ends of the list
        if (position >= halfMaskCountInScreen && position < maskerItemList.size() - halfMaskCountInScreen) {
            // The analytics page of the old mask closes before the selection changes and one for
            // the new mask opens at the end, so each mask's viewing time is timed apart.
            pageEnd();
            recyclerView.smoothScrollToPosition(position);
            // The adapter's selected index must be updated before the refresh, because convert
            // clears the big flag on the item at that index.
            adapter.setSelectedPosition(position);
            Utils.resetSelected(recyclerView, position);
            selectedMask = maskerItemList.get(position);
            Log.d(TAG, "moveTo" + selectedMask.getMaskerName());
            MaskItemToast.toastPlay(mContext, selectedMask.getName(), textToast);
            // Flagging the item and refreshing makes convert enlarge and animate it; convert then
            // clears the flag, so the zoom plays only on this refresh.
            maskerItemList.get(position).setBig(true);
            adapter.notifyDataSetChanged();
            // The new mask is announced through SwitchMaskEvent; this view does not apply it
            // itself.
            SwitchMaskEvent event = new SwitchMaskEvent();
            event.maskItem = selectedMask;
            EventBus.getDefault().post(event);
            TCAgent.onEvent(mContext, "Click_Mask", selectedMask.getMaskerName());
            pageStart();

        }
    }

    private void pageStart() {
        TCAgent.onPageStart(mContext, selectedMask.getMaskerName());
    }

    public void pageEnd() {
        if (selectedMask != null) {
            TCAgent.onPageEnd(mContext, selectedMask.getMaskerName());
        }
    }

    /**
     * Posts the start action first, then runs a 0-to-100 animator over 15000 ms; its value
     * reaching 100 marks the 15 s limit per segment and ends the recording as a release would.
     */
    private ValueAnimator startProgress() {
        recordStart();
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                if (progress == 100) {
                    onRecordFinish(animator);
                }
            }
        });
        animator.setDuration(15000);
        animator.start();
        return animator;
    }

    /**
     * Event types posted on EventBus; the empty ones carry meaning by their type alone.
     */
    public static class TakePictureEvent {

    }

    public static class SwitchCameraEvent {

    }

    public static class SoundEvent {

    }

    public static class SettingEvent {

    }

    public static class ShareEvent {
        public String shareFilePath;
        public int shareFileType;
    }

    public static class TouchMoveEvent {
        /**
         * Holds "up" or "down" from a vertical swipe.
         */
        String MoveType;
    }

    public static class SwitchMaskEvent {
        MaskItem maskItem;
    }

    public static class RecordEvent {
        int action;
    }

    public class MaskerItemAdapter extends BaseQuickAdapter<MaskItem> {

        /**
         * Starts at 2, the index of the first real mask, matching initMaskDatas.
         */
        private int selectedPosition = halfMaskCountInScreen;
        private Context context;
        private int postion;
        private int itemWidth;

        public MaskerItemAdapter(Context context, List<MaskItem> maskerItemList) {
            super(R.layout.item_masker, maskerItemList);
            this.context = context;
        }

        public int getItemWidth() {
            return itemWidth;
        }

        @Override
        public MaskItem getItem(int position) {
            return super.getItem(position);
        }


        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, MaskItem item) {
            // Holders are not recycled, so each position keeps its own view along with any scale
            // animation left on it.
            viewHolder.setIsRecyclable(false);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            View convertView = viewHolder.getConvertView();
            // itemWidth, a full fifth of the screen, drives the scroll math, while the drawn width
            // subtracts six gaps around five items. Example: on 1080 px, itemWidth is 216 and
            // widthitem is (1080 − 90) / 5 = 198.
            itemWidth = width / maskCountInScreen;
            int widthitem = (width - (6 * itemDistance)) / maskCountInScreen;
            Log.d(TAG, "convertboolean" + item.isBig());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(widthitem, ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(layoutParams);
            Uri uri;
            // Padding cells still load the empty image but stay INVISIBLE, keeping their space so
            // the first and last masks can be centered.
            if (INVISUAL_MASK_ITEM.equals(item)) {
                uri = Uri.parse(FILE_ANDROID_ASSET_MASKS + "01_empty.png");
                convertView.setVisibility(View.INVISIBLE);
            } else {
                uri = Uri.parse(FILE_ANDROID_ASSET_MASKS + item.getName());
                convertView.setVisibility(View.VISIBLE);
            }
            final MaskItem maskItem = maskerItemList.get(selectedPosition);
            if (item.isBig() == true) {
                // The selected cell grows by 20 px and its image scales to 1.2 around its centre
                // over 500 ms; fillAfter keeps the enlarged look after the animation ends.
                RecyclerView.LayoutParams bigLayoutParams = new RecyclerView.LayoutParams(widthitem + 20, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(bigLayoutParams);
                Animation animationIn = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animationIn.setDuration(500);//设置动画持续时间
                animationIn.setFillAfter(true);
                viewHolder.getView(R.id.imageViewMasker).startAnimation(animationIn);
                Glide.with(mContext).load(uri).into((ImageView) viewHolder.getView(R.id.imageViewMasker));
                // Clears the flag on the item at selectedPosition, the one moveTo just flagged, so
                // only one refresh animates it.
                maskItem.setBig(false);
            } else {
                Glide.with(mContext).load(uri).into((ImageView) viewHolder.getView(R.id.imageViewMasker));
            }

        }


        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * Every message, whatever its what code, advances progress by one step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setProgress();
        }
    };

    private void recordStart() {
        Log.i(TAG, "recordStart");
        doRecord(RECBAR_START);
    }

    private void recordFinish() {
        Log.i(TAG, "recordFinish");
        doRecord(RECBAR_STOP);
    }

    private void initRecord() {
        // Obtains the recorder from UnityRecorder.getInstance and sets its state listener;
        // doRecord calls this before every action.
        recorder = UnityRecorder.getInstance("YOUR_APP_KEY", "YOUR_APP_SECRET");
        recorder.setOnRecorderStateListener(new OnRecorderStateListener() {
            @Override
            public void onStateChange(Recorder recorder, int state) {
                Log.e(TAG, "record onStateChange:" + state);
                // On state 0 the current video's path is added to fileVideoPath, which then blocks
                // photo taps until delete clears it.
                if (state == 0) {
                    final VideoInfoBase videoInfo = Utils.getCurrentVideo();
                    Log.e(TAG, "video info:" + videoInfo);
                    ShareEvent event = new ShareEvent();
                    event.shareFilePath = videoInfo.getPath();
                    event.shareFileType = VideoPlayerAndImageActivity.SHARE_FILE_VIDEO;
                    fileVideoPath.add(videoInfo.getPath());
                    Log.d(TAG, "onStateChangeATimetakephoto2======差距" + FileCache.getTime());
                }


            }
        });
    }

    private void doRecord(int action) {
        Log.e(TAG, "record action:" + action);
        initRecord();
        // When the recorder reports it is not available, only a log line is written and no
        // RecordEvent is posted, so that start or stop request is dropped.
        if (!recorder.isAvailable()) {
            Log.e(TAG, "Video recorder is not Available");
        } else {
            RecordEvent event = new RecordEvent();
            event.action = action;
            EventBus.getDefault().post(event);
        }
    }
}
