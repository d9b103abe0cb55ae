/*
 * Bottom panel with Save and Share buttons for the file described in its arguments. initView reads
 * the path, type and model id from the arguments, which the host's addFragment sets before
 * committing. Save logs an analytics event through TCAgent, then either saves the video by path or
 * decodes the image and saves the bitmap through NativeShare. Share asks the host activity,
 * captured in onAttach, to replace this panel with a ShareFragment sliding in from the left.
 */
package com.brirera.camo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brirera.camo.NativeShare;
import com.brirera.camo.R;
import com.brirera.camo.VideoPlayerAndImageActivity;
import com.tendcloud.tenddata.TCAgent;

public class ShareFirstBottomFragment extends Fragment implements View.OnClickListener
{
	private View parentView;
	private Button saveButtom, shareButtom;
	private String url;
	private VideoPlayerAndImageActivity mainActivity;
	private Bundle bundle;
	private int shareFileType;
	private String selectModelId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		parentView = inflater.inflate(R.layout.share_bottom, container, false);
		initView();
		initListener();
		return parentView;
	}

	private void initView()
	{
		saveButtom = (Button) parentView.findViewById(R.id.button_save);
		shareButtom = (Button) parentView.findViewById(R.id.button_share);

		// Arguments must be set before the view is created; null arguments would stop the reads
		// below.
		bundle = this.getArguments();
		url = bundle.getString(VideoPlayerAndImageActivity.SHARE_FILE_PATH);
		// A missing type reads as 0, which the Save branch treats as an image.
		shareFileType = bundle.getInt(VideoPlayerAndImageActivity.SHARE_FILE_TYPE);
		selectModelId = bundle.getString(VideoPlayerAndImageActivity.SELECTED_MODEL_ID);
	}

	private void initListener()
	{
		saveButtom.setOnClickListener(this);
		shareButtom.setOnClickListener(this);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof VideoPlayerAndImageActivity)
		{
			// Share depends on this; with any other host mainActivity stays null.
			mainActivity = (VideoPlayerAndImageActivity) context;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_save:

			if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO)
			{
        TCAgent.onEvent(getActivity(), "Share_video", "save_local");
				NativeShare.saveVideo(getActivity(), url);
			} else
			{
        TCAgent.onEvent(getActivity(), "Share_photo", "save_local");

				// Returns null when the file cannot be decoded, and that value is passed on
				// unchanged.
				Bitmap bmp = BitmapFactory.decodeFile(url);

				NativeShare.saveImageToGallery(getActivity(), bmp);
			}

			break;
		case R.id.button_share:

			// A new ShareFragment is built on each click, with push-left enter and exit
			// animations.
			ShareFragment shareFragment = new ShareFragment();
			mainActivity.addFragment(new int[] { R.anim.push_left_in, R.anim.push_left_out }, shareFragment, bundle);

			break;

		}
	}
}
