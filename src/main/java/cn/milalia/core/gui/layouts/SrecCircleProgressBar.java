/*
 * Draws a circular progress indicator into an off-screen bitmap that is then copied onto the view.
 * It paints a white disc, then a blue sector for progress starting at the top, then a white inner
 * disc, so only a ring of the sector stays visible. The setters clamp their input, keep progress
 * within max, and request a redraw from any thread only when a value changes.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class SrecCircleProgressBar extends View {
	private int progress;
	private int max;
	private int strokeWidth;
	private Bitmap cache;
	
	public SrecCircleProgressBar(Context context) {
		super(context);
	}
	
	public SrecCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SrecCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		
		if (max != this.max) {
			this.max = max;
			
			// Lowering max pulls progress down with it, so the sweep never exceeds 360 degrees.
			if (progress > max) {
				progress = max;
			}
			
			postInvalidate();
		}
	}
	
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		
		if (progress > max) {
			progress = max;
		}
		
		if (progress != this.progress) {
			this.progress = progress;
			postInvalidate();
		}
	}
	
	public synchronized void setStrokeWidth(int strokeWidth) {
		if (strokeWidth <= 0) {
			strokeWidth = 0;
		}
		
		if (this.strokeWidth != strokeWidth) {
			this.strokeWidth = strokeWidth;
			postInvalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (cache == null || cache.getWidth() != width || cache.getHeight() != height) {
			// 尺寸变化时重建离屏缓存
			cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
		Canvas c = new Canvas(cache);
		drawRing(width, height, c);
		canvas.drawBitmap(cache, 0, 0, new Paint());
	}
	
	private void drawRing(int width, int height, Canvas c) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0xffffffff);
		c.drawArc(new RectF(0, 0, width, height), 0, 360, true, p);
		
		// 临时用SRC_OUT挖空内圆，之后恢复原来的Xfermode
		Xfermode xf = p.getXfermode();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		p.setColor(0);
		c.drawArc(new RectF(1, 1, width - 1, height - 1), 0, 360, true, p);
		p.setXfermode(xf);
		
		// Example: progress 25 of max 100 sweeps 90 degrees clockwise from the top, at 270
		// degrees; with max 0 nothing is swept.
		int sweep = max == 0 ? 0 : 360 * progress / max;
		p.setColor(0xff047cff);
		c.drawArc(new RectF(0, 0, width, height), 270, sweep, true, p);
		
		p.setColor(0xffffffff);
		// A stroke width of 0 is drawn as 1 pixel and is capped at half the smaller side. For
		// example, width 100, height 80 and strokeWidth 60 become 40, which gives the inner disc
		// zero height, so the whole sector stays visible.
		int sw = strokeWidth == 0 ? 1 : strokeWidth;
		if (sw > width / 2 || sw > height / 2) {
			sw = Math.min(width / 2, height / 2);
		}
		c.drawArc(new RectF(sw, sw, width - sw, height - sw), 0, 360, true, p);
	}
}
