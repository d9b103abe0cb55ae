/*
 * Converts dp to pixels by scaling against a reference screen width for the current orientation,
 * and builds a blurred, shaded background drawable from a resource or a given bitmap. It also
 * creates a progress dialog and sets its message. The screen size is read once from the window
 * service and cached in a static array. The orientation comes from OrientedActivity's static
 * state, so it should be set before conversions that depend on it.
 */
package cn.milalia.core.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.milalia.core.biz.BaseBiz;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.layouts.SrecProgressDialog;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

public class GuiUtils {
	/**
	 * Screen size normalized to portrait, width then height, with [0] the smaller side; stays null
	 * while the window service can't be read, and reading is retried on the next call.
	 */
	private static int[] screenSize;
	
	private static int[] readScreenSize() {
		WindowManager windowManager = null;
		try {
			Context context = BaseBiz.getContext();
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		} catch (Throwable e) {
			ErrorLogger.getInstance().w(e);
		}
		if (windowManager == null) {
			return null;
		}
		
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
	
	public static int toPixels(int dp, boolean autoSize) {
		int px = 0;
		if (autoSize) {
			if (screenSize == null) {
				screenSize = readScreenSize();
				if (screenSize != null && screenSize[0] > screenSize[1]) {
					// 宽高互换
					int w = screenSize[0];
					screenSize[0] = screenSize[1];
					screenSize[1] = w;
				}
			}
			
			if (screenSize == null) {
				px = ResHelper.dipToPx(BaseBiz.getContext(), dp);
			} else {
				int expectedWidth, screenWidth;
				// Unknown orientation (0) takes the portrait branch. Landscape pairs the longer
				// side with 1920 and portrait pairs the shorter side with 1080, so on a 720x1280
				// screen 10 dp gives 10*2.75*720/1080+0.5 = 18.83, truncated to 18, the same in
				// both orientations.
				if (OrientedActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
					expectedWidth = 1920;
					screenWidth = screenSize[1];
				} else {
					expectedWidth = 1080;
					screenWidth = screenSize[0];
				}
				
				// 按参考宽度的比例换算，2.75为参考密度系数
				px = (int) ((dp * 2.75f * screenWidth) / expectedWidth + 0.5f);
			}
		} else {
			px = ResHelper.dipToPx(BaseBiz.getContext(), dp);
		}
		return px;
	}
	
	public static int dipToPixels(int dp) {
		return toPixels(dp, true);
	}
	
	public static BitmapDrawable createBackground(Context context, Bitmap srcBm) {
		Bitmap bm = null;
		BitmapDrawable background = null;
		// A background bitmap in the resources takes priority; the given bitmap is used when that
		// resource is absent, fails to decode or is recycled.
		int cutId = ResHelper.getBitmapRes(context, "srec_community_custom_bg");
		if (cutId > 0) {
			try {
				bm = BitmapFactory.decodeResource(context.getResources(), cutId);
			} catch (Throwable e) {
				ErrorLogger.getInstance().w(e);
			}
			
			if (bm == null || bm.isRecycled()) {
				bm = srcBm;
			}
		} else {
			bm = srcBm;
		}
		
		if (bm != null && !bm.isRecycled()) {
			try {
				int[] bitmap = new int[] { bm.getWidth(), bm.getHeight() };
				int[] screen = new int[] { context.getResources().getDisplayMetrics().widthPixels,
						context.getResources().getDisplayMetrics().heightPixels };
				
				// Crops the bitmap to the screen's aspect ratio by trimming equal amounts from two
				// opposite sides. Example: screen 1080x1920 and bitmap 1000x1000 give
				// 1920*1000/1080 = 1777, which is not less than 1000, so indices 0 and 2 each get
				// (1000-562)/2 = 219.
				if (screen[1] * bitmap[0] / screen[0] != bitmap[1]) {
					int[] scaledCutMargin = new int[4];
					if (screen[1] * bitmap[0] / screen[0] < bitmap[1]) {
						scaledCutMargin[1] = (bitmap[1] - (screen[1] * bitmap[0] / screen[0])) / 2;
						scaledCutMargin[3] = scaledCutMargin[1];
					} else {
						scaledCutMargin[0] = (bitmap[0] - (screen[0] * bitmap[1] / screen[1])) / 2;
						scaledCutMargin[2] = scaledCutMargin[0];
					}
					bm = BitmapHelper.cropBitmap(bm, scaledCutMargin[0], scaledCutMargin[1],
							scaledCutMargin[2], scaledCutMargin[3]);
				}
				
				// An all-black bitmap yields no drawable, so null is returned; any exception while
				// cropping or blurring is logged and also leaves null.
				if (!BitmapHelper.isBlackBitmap(bm)) {
					Bitmap blurred = BitmapHelper.blur(bm, 10, 4);
					Canvas cv = new Canvas(blurred);
					// 渲染一个半透明的阴影，尽量使前景色显示得清楚
					cv.drawColor(calcShadeAlpha(blurred));
					background = new BitmapDrawable(context.getResources(), blurred);
				}
			} catch (Throwable e) {
				ErrorLogger.getInstance().w(e);
			}
		}
		
		return background;
	}
	
	private static int calcShadeAlpha(Bitmap bm) {
		int alpha = 0;
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// 每4个像素取样一次，累计颜色值并与上限比较
		final long total = 0x3fffffL * pixels.length;
		long weight = 0;
		for (int i = 0; i < pixels.length; i += 4) {
			weight += 0xffffff & pixels[i];
		}
		
		// s is the dark share of the sampled color sum, so brighter images give a lower s. Above
		// 0.5 no shade is drawn; otherwise s = 0.2 gives (0.3*255) = 76 in the top byte, a black
		// overlay at alpha 76.
		float s = 1.0F - weight / (float) total;
		if (s > 0.5f) {
			return alpha;
		}
		
		alpha = (int) ((0.5f - s) * 255) << 24;
		return alpha;
	}
	
	public static final Dialog createProgressDialog(Context context) {
		int styleId = ResHelper.getStyleRes(context, "srec_common_dialog");
		// Returns null when the style resource is missing, so callers must check before showing
		// the dialog.
		if (styleId <= 0) {
			return null;
		}
		
		Dialog dialog = new Dialog(context, styleId);
		dialog.setContentView(new SrecProgressDialog(context));
		return dialog;
	}
	
	public static final void setDialogMessage(Dialog dialog, String mess) {
		// Looks up the message view by a fixed id; if no view has that id, the text is left
		// unchanged.
		View tv = dialog.findViewById(2);
		if (tv != null) {
			((TextView) tv).setText(mess);
		}
	}
	
}
