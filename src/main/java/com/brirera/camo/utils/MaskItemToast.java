/*
 * Shows a short gesture hint for the selected mask: toastPlay maps the mask id to a hint string by
 * substring tests, and textViewPlay shows that hint on the given TextView for three seconds.
 */
package com.brirera.camo.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brirera.camo.R;

public class MaskItemToast {
	public static void toastPlay(Context context, String modeId, TextView texttoast) {
		// A null id leaves the TextView untouched.
		if (modeId != null) {
			// Tests run in order and the first substring found wins, so an id such as
			// "masks/lion.png" gets the open-mouth hint; an id matching nothing hides the
			// TextView.
			if (modeId.contains("astronaut.png")) {
				Log.d("AAA","toastPlay进入0");
				textViewPlay(texttoast,R.string.shake_up_down);

			} else if (modeId.contains("spottydoggy.png") || modeId.contains("lasereye.png") || modeId.contains("chihuahua.png") || modeId.contains("saiyan.png")
					|| modeId.contains("sunglasses.png") || modeId.contains("helmet.png") || modeId.contains("rabbitear.png") || modeId.contains("lion.png")
					|| modeId.contains("pumpkinhead.png") || modeId.contains("vampire.png") || modeId.contains("tear.png") || modeId.contains("vampire.png")
					|| modeId.contains("samara.png") || modeId.contains("magic6.png") || modeId.contains("magic5.png")) {
					textViewPlay(texttoast,R.string.open_your_mouth);

			} else if (modeId.contains("flower.png")) {
				textViewPlay(texttoast,R.string.shake_left_right);

			} else if(modeId.contains("police.png")){
				textViewPlay(texttoast, R.string.open_and_close_mouth);
			} else if (modeId.contains("pvz.png")) {
				textViewPlay(texttoast,R.string.swipeup);

			} else if(modeId.contains("_trump.png") || modeId.contains("_hillary") || modeId.contains("magic4.png")){
			textViewPlay(texttoast,R.string.shake_up_down);
		} else {
				texttoast.setVisibility(View.GONE);
			}
		}

	}

	public static void textViewPlay(final TextView textToast,int title) {
		textToast.setVisibility(View.VISIBLE);
		textToast.setText(title);
		// Every call posts its own hide action, so a hide from an earlier call can end a later
		// hint before its three seconds are up.
		textToast.postDelayed(new Runnable() {
			@Override
			public void run() {
				textToast.setVisibility(View.GONE);
			}
		}, 3000);

	}
}
