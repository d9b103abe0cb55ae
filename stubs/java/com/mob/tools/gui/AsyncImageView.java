/*
 * Part of the com.mob.tools replacement: an ImageView that loads a URL (or a file path) off the UI
 * thread, shows a default image meanwhile, and can round its corners and crop to its centre.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
	private static final Handler UI = new Handler(Looper.getMainLooper());

	private String url;
	private float[] radii;
	private final Path clip = new Path();

	public AsyncImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	/** Round all corners by the same radius (pixels). */
	public void setRound(int radius) {
		setRound(radius, radius, radius, radius);
	}

	/** Radii of the left-top, right-top, right-bottom and left-bottom corners (pixels). */
	public void setRound(int leftTop, int rightTop, int rightBottom, int leftBottom) {
		radii = new float[] {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
		invalidate();
	}

	public void setScaleToCropCenter(boolean crop) {
		setScaleType(crop ? ScaleType.CENTER_CROP : ScaleType.FIT_XY);
	}

	/** Shows defaultRes (0 = none) until the image at url has loaded. */
	public void execute(String url, int defaultRes) {
		if (defaultRes > 0) {
			setImageResource(defaultRes);
		} else {
			setImageDrawable(null);
		}
		load(url);
	}

	public void execute(String url, Bitmap defaultBitmap) {
		setImageBitmap(defaultBitmap);
		load(url);
	}

	private void load(final String url) {
		this.url = url;
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		LOADER.execute(new Runnable() {
			public void run() {
				final Bitmap bm = decode(url);
				if (bm == null) {
					return;
				}
				CACHE.put(url, bm);
				UI.post(new Runnable() {
					public void run() {
						// a recycled view may have been given another url meanwhile
						if (url.equals(AsyncImageView.this.url)) {
							setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String url) {
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radii != null) {
			clip.reset();
			clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
