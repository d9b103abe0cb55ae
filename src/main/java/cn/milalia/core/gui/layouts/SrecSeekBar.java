/*
 * Draws a horizontal seek bar as a rounded track, a filled progress part and a round thumb as tall
 * as the view. Programmatic changes and touches both go through updateProgress, which tells the
 * listener whether the user caused the change. Touch drags also report when tracking starts and
 * stops.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SrecSeekBar extends View implements SrecSeekable {
	private int progress;
	private int max;
	private int backgroundColor;
	private int progressColor;
	private int thumbColor;
	private int barHeight;
	private OnSrecSeekBarChangeListener listener;
	private boolean tracking;
	
	public SrecSeekBar(Context context) {
		super(context);
	}
	
	public SrecSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SrecSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		
		if (max != this.max) {
			this.max = max;
			
			if (progress > max) {
				progress = max;
			}
			
			postInvalidate();
		}
	}
	
    public synchronized int getMax() {
        return max;
    }
    
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		
		if (progress > max) {
			progress = max;
		}
		
		// Only a real change notifies the listener, and it passes fromUser false.
		if (progress != this.progress) {
			updateProgress(progress, false);
			postInvalidate();
		}
	}
	
	private void updateProgress(int progress, boolean fromUser) {
		this.progress = progress;
		if (listener != null) {
			listener.onProgressChanged(this, this.progress, fromUser);
		}
	}
	
	public synchronized void setBarHeight(int height) {
		barHeight = height;
		postInvalidate();
	}
	
	public synchronized void setProgressColor(int color) {
		progressColor = color;
		postInvalidate();
	}
	
	@Override
	public synchronized void setBackgroundColor(int color) {
		backgroundColor = color;
		postInvalidate();
	}
	
	public synchronized void setThumbColor(int color) {
		thumbColor = color;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Bar height is clamped to the range 1 to view height at draw time, and the clamped value
		// is stored back into the field.
		clampBarHeight(height);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		p.setColor(backgroundColor);
		float top = (height - barHeight) / 2f;
		RectF rect = new RectF(0, top, width, top + barHeight);
		float radius = barHeight / 2f;
		canvas.drawRoundRect(rect, radius, radius, p);
		
		// With max 0 only the track is drawn, with no progress fill and no thumb.
		if (max > 0) {
			p.setColor(progressColor);
			float w = (float) width * progress / max;
			rect = new RectF(0, top, w, top + barHeight);
			canvas.drawRoundRect(rect, radius, radius, p);
			
			p.setColor(thumbColor);
			float thumbRadius = height / 2f;
			// The thumb center runs from height/2 at 0 to width - height/2 at max, keeping the
			// thumb inside the view; width 300, height 20 and progress 50 of 100 give 280*0.5+10 =
			// 150.
			float thumbCenter = (float) (width - height) * progress / max + thumbRadius;
			rect = new RectF(thumbCenter - thumbRadius, 0, thumbCenter + thumbRadius, height);
			canvas.drawArc(rect, 0, 360, true, p);
		}
	}
	
	private void clampBarHeight(int height) {
		if (barHeight <= 0) {
			barHeight = 1;
		}
		
		if (barHeight > height) {
			barHeight = height;
		}
	}
	
	public void setOnSeekBarChangeListener(OnSrecSeekBarChangeListener l) {
		listener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// x maps linearly onto 0 to max, so x 50 on a 200-pixel bar with max 100 gives 25.
				// Returning true claims the gesture so that the move and up events arrive.
				moveThumb((int) (event.getX() * max / getWidth()));
				return true;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// A tap without movement never set tracking, so it sends no stop callback.
				if (tracking) {
					tracking = false;
					if (listener != null) {
						listener.onStopTrackingTouch(SrecSeekBar.this);
					}
				}
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				if (!tracking) {
					tracking = true;
					if (listener != null) {
						listener.onStartTrackingTouch(SrecSeekBar.this);
					}
				}
				moveThumb((int) (event.getX() * max / getWidth()));
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void moveThumb(int to) {
		// Clamping to 0 to max covers touches outside the view's width.
		if (to < 0) {
			to = 0;
		}
		
		if (to > max) {
			to = max;
		}
		
		if (to != progress) {
			updateProgress(to, true);
			postInvalidate();
		}
	}
	
	public int getProgress() {
		return progress;
	}
	
}
