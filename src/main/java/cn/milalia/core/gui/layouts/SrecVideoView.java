/*
 * Plays video on a surface with two MediaPlayers, so a new source can be prepared while the
 * current one plays and then swapped in at the same position. prepare picks the idle or the spare
 * player. onPrepared then either starts playback or performs the swap, and the surface callbacks
 * hand the display to whichever player is current. While a progress listener is set, a handler
 * message polls the position every 333 ms during playback. enableStart must be called before
 * preparation completes for playback to begin by itself.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import cn.milalia.core.biz.ErrorLogger;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.UIHandler;

public class SrecVideoView extends SurfaceView implements OnPreparedListener, SurfaceHolder.Callback {
	// 双缓冲：当前播放器播放时，在另一个播放器上准备新的数据源，准备完成后切换
	private MediaPlayer[] players;
	/**
	 * Index of the player bound to the display; each public call acts on players[currentIndex].
	 */
	private int currentIndex;
	
	/**
	 * pendingStart records that playback was paused because the surface went away, so that
	 * surfaceCreated resumes it.
	 */
	private boolean pendingStart;
	private boolean startOnPrepare;
	
	private boolean released;
	private Uri uri;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private OnProgressChangeListener progressListener;
	private Handler.Callback progressCallback;
	private OnErrorListener errorListener;
	
	public SrecVideoView(Context context) {
		super(context);
		initPlayers(context);
	}
	
	public SrecVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlayers(context);
	}
	
	public SrecVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPlayers(context);
	}
	
	private void initPlayers(Context c) {
		setBackgroundColor(0xff000000);
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		players = new MediaPlayer[2];
		for (int i = 0; i < players.length; i++) {
			// Starting a player clears the black view background set above, so the video surface
			// shows through from then on.
			players[i] = new MediaPlayer() {
				@Override
				public void start() throws IllegalStateException {
					setBackgroundColor(0x00000000);
					super.start();
				}
			};
			players[i].setOnPreparedListener(this);
		}
		
		progressCallback = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The poll reschedules itself only while playing with a listener set; pausing ends
				// the chain, and play or onPrepared starts it again.
				if (!released) {
					if (progressListener != null && isPlaying()) {
						progressListener.onProgressChange(players[currentIndex].getCurrentPosition());
						UIHandler.sendEmptyMessageDelayed(1, 333, this);
					}
				}
				return false;
			}
		};
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new surface always goes to the current player, which after a swap is the newer one.
		players[currentIndex].setDisplay(getHolder());
		if (pendingStart) {
			players[currentIndex].start();
		}
		pendingStart = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		players[currentIndex].setDisplay(getHolder());
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!released) {
			// Only a playing player is marked for resume; a paused one stays paused when the
			// surface returns.
			if (players[currentIndex].isPlaying()) {
				players[currentIndex].pause();
				pendingStart = true;
			}
			players[currentIndex].setDisplay(null);
		}
		
	}
	
	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}
	
	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		progressListener = l;
	}
	
	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
		// Attached to the current player only; onPrepared moves it to the new player on a swap.
		players[currentIndex].setOnCompletionListener(completionListener);
	}
	
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	public void prepare() throws Throwable {
		if (!released) {
			// An idle current player is reset and reused. While it plays, the other player loads
			// the source instead (current 0 gives spare 1), and that player's onPrepared triggers
			// the swap.
			if (!players[currentIndex].isPlaying()) {
				players[currentIndex].reset();
				players[currentIndex].setDataSource(getContext(), uri);
				players[currentIndex].prepareAsync();
				ErrorLogger.getInstance().d("======= preparing " + uri.toString() + " on player " + currentIndex);
			} else {
				int index = (currentIndex + 1) % players.length;
				players[index].setDataSource(getContext(), uri);
				players[index].prepareAsync();
				ErrorLogger.getInstance().d("======= preparing " + uri.toString() + " on player " + index);
			}
			
		}
	}
	
	@Override
	public void onPrepared(final MediaPlayer mp) {
		ErrorLogger.getInstance().d("======= onPrepared");
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		
		// Playback starts once for each enableStart: startOnPrepare is cleared when it starts.
		if (mp.equals(players[currentIndex])) {
			// 当前播放器准备完成， 直接开始播放
			if (startOnPrepare) {
				startOnPrepare = false;
				ErrorLogger.getInstance().d("======= start");
				mp.start();
			}
		} else {
			// 准备完成了，开始切换播放器
			final MediaPlayer oldPlayer = players[currentIndex];
			// The index advances before the seek completes, so calls made in the meantime already
			// target the new player.
			currentIndex = (currentIndex + 1) % players.length;
			
			// 设置准备播放器的播放进度与老播放器的一致
			mp.seekTo(oldPlayer.getCurrentPosition());
			mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mpp) {
					// seek完成，准备播放器已可用，关闭老的播放器
					mpp.setOnSeekCompleteListener(null);
					
					// 设置老的播放器Display为空
					oldPlayer.setDisplay(null);
					
					// 将Display交给新播放器，并再次seek到老播放器的进度
					mpp.setDisplay(getHolder());
					// The second seek catches up with any time the old player advanced while the
					// first seek ran.
					mpp.seekTo(oldPlayer.getCurrentPosition());
					// Stopping and resetting leaves the old player idle, so a later prepare can
					// load a source into it as the spare.
					oldPlayer.stop();
					oldPlayer.reset();
				}
			});
			
			// Completion and error callbacks follow the current player, so only it reports them.
			oldPlayer.setOnCompletionListener(null);
			mp.setOnCompletionListener(completionListener);
			
			oldPlayer.setOnErrorListener(null);
			mp.setOnErrorListener(errorListener);
			
			// If the old player was not playing, the new one stays paused at the old position and
			// startOnPrepare stays set.
			if (oldPlayer.isPlaying()) {
				oldPlayer.pause();
				// 准备播放器进行播放
				if (startOnPrepare) {
					startOnPrepare = false;
					ErrorLogger.getInstance().d("======= start");
					mp.start();
				}
			}
		}
		
		// Starts the progress poll, which keeps rescheduling only if playback is running.
		UIHandler.sendEmptyMessage(1, progressCallback);
	}
	
	public void pause() throws Throwable {
		if (players[currentIndex].isPlaying()) {
			players[currentIndex].pause();
		}
	}
	
	public void play() throws Throwable {
		if (!players[currentIndex].isPlaying()) {
			players[currentIndex].start();
		}
		UIHandler.sendEmptyMessage(1, progressCallback);
	}
	
	public void stop() throws Throwable {
		if (players[currentIndex].isPlaying()) {
			players[currentIndex].pause();
		}
		players[currentIndex].stop();
	}
	
	/**
	 * After this call, only isPlaying and the progress callback check released; the other methods
	 * still use the released players.
	 */
	public void release() throws Throwable {
		for (int i = 0; i < players.length; i++) {
			players[i].release();
		}
		released = true;
	}
	
	public void seekTo(int msec) throws Throwable {
		boolean needStartAgain = false;
		// Pausing around the seek and then restarting keeps a playing video playing at the new
		// position; a paused video stays paused.
		if (players[currentIndex].isPlaying()) {
			needStartAgain = true;
			players[currentIndex].pause();
		}
		
		players[currentIndex].seekTo(msec);
		
		if (needStartAgain) {
			players[currentIndex].start();
		}
	}
	
	public boolean isPlaying() {
		if (released) {
			return false;
		}
		return players[currentIndex].isPlaying();
	}
	
	public void fitVideoSize(int screenWidth, int screenHeight) {
		if (players[currentIndex] != null) {
			try {
				int[] video = new int[] { players[currentIndex].getVideoWidth(), players[currentIndex].getVideoHeight() };
				int[] screen = new int[] { screenWidth, screenHeight };
				video = BitmapHelper.fixRect(video, screen);
				
				// The layout params must be RelativeLayout ones; any failure, including a failed
				// cast, is logged and leaves the size unchanged.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
				lp.width = video[0];
				lp.height = video[1];
				setLayoutParams(lp);
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
	}
	
	public void enableStart() {
		startOnPrepare = true;
	}
	
}
