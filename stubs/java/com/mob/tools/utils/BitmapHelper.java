/*
 * Part of the com.mob.tools replacement: bitmap crop, blur, rounding, scaling and file helpers.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapHelper {

	/** Cuts the given margins off the four sides. */
	public static Bitmap cropBitmap(Bitmap bm, int left, int top, int right, int bottom) {
		return Bitmap.createBitmap(bm, left, top, bm.getWidth() - left - right, bm.getHeight() - top - bottom);
	}

	public static boolean isBlackBitmap(Bitmap bm) {
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		for (int p : pixels) {
			if ((p & 0xffffff) != 0) {
				return false;
			}
		}
		return true;
	}

	/** Scales down by scale, then box-blurs with the radius; the result is mutable. */
	public static Bitmap blur(Bitmap bm, int radius, int scale) {
		int w = Math.max(1, bm.getWidth() / scale), h = Math.max(1, bm.getHeight() / scale);
		Bitmap small = Bitmap.createScaledBitmap(bm, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] src = new int[w * h], dst = new int[w * h];
		small.getPixels(src, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
					for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
						int p = src[yy * w + xx];
						a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
					}
				}
				dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		small.setPixels(dst, 0, w, 0, 0, w, h);
		return small;
	}

	/** The largest {width, height} of src's aspect ratio that fits into bounds. */
	public static int[] fixRect(int[] src, int[] bounds) {
		if (src[0] * bounds[1] > bounds[0] * src[1]) {
			return new int[] {bounds[0], src[1] * bounds[0] / src[0]};
		}
		return new int[] {src[0] * bounds[1] / src[1], bounds[1]};
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes the bitmap as a PNG into the cache folder and returns its path. */
	public static String saveBitmap(Context context, Bitmap bm) throws Throwable {
		File file = new File(ResHelper.getCachePath(context, "images"), System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/** Scales to width x height with the corners (left-top, right-top, right-bottom, left-bottom) rounded. */
	public static Bitmap roundBitmap(Bitmap bm, int width, int height, float leftTop, float rightTop,
			float rightBottom, float leftBottom) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bm, width, height, true),
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, width, height), new float[] {leftTop, leftTop, rightTop, rightTop,
				rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
		new Canvas(out).drawPath(path, paint);
		return out;
	}

	public static Bitmap scaleBitmapByHeight(Context context, int resId, int height) {
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
		return Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() * height / bm.getHeight()), height, true);
	}
}
