/*
 * Builds a vertical row with a name line above a 180 dp SrecGallery. setAppInfo fills both from a
 * map, reading "name" as a String and "images" as a list of image URLs, and gives the gallery a
 * fresh adapter over that list on each call.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.layouts.SrecGallery;

import com.mob.tools.gui.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app row of the video details: the app's name over a gallery of its images ("images").
 */
public class SrecVideoDetailsPortBodyListItem5 extends LinearLayout {
	public SrecGallery gallery;
	private TextView nameText;

	public SrecVideoDetailsPortBodyListItem5(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		nameText = new TextView(context);
		int pad = GuiUtils.dipToPixels(10);
		nameText.setPadding(pad, pad, pad, pad);
		nameText.setTextColor(0xff333333);
		addView(nameText);
		gallery = new SrecGallery(context);
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, GuiUtils.dipToPixels(180)));
	}

	@SuppressWarnings("unchecked")
	public void setAppInfo(HashMap<String, Object> info) {
		nameText.setText((String) info.get("name"));
		// When "images" is missing or not an ArrayList, an empty list is used instead, so getCount
		// returns 0 and the gallery shows nothing rather than a cast failing.
		final ArrayList<Object> images = info.get("images") instanceof ArrayList
				? (ArrayList<Object>) info.get("images") : new ArrayList<Object>();
		gallery.setAdapter(new SrecGallery.GalleryAdapter(gallery) {
			public Object getItem(int position) {
				return images.get(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled convertView is reused as it is; only a newly made view gets the
				// center-crop scale and the full-size layout params.
				AsyncImageView image = (AsyncImageView) convertView;
				if (image == null) {
					image = new AsyncImageView(parent.getContext());
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				// Each element is cast to String and passed with 0 to execute, so the list must
				// hold Strings.
				image.execute((String) images.get(position), 0);
				return image;
			}

			public long getItemId(int position) {
				// The position doubles as the item id.
				return position;
			}

			public int getCount() {
				return images.size();
			}
		});
	}
}
