/*
 * Shows a saved video or photo whose path, type and model id arrive in the launching intent's
 * extras, with a bottom panel that hosts share fragments. onCreate reads the extras, binds the
 * views, then places ShareFirstBottomFragment in the share_fragment container. Each onResume calls
 * startPlay, which sends the path to the layout's PlayVideoFragment for SHARE_FILE_VIDEO and
 * otherwise loads it into the image view with Glide. Child fragments call addFragment to swap the
 * bottom panel, and a ShareFragment swaps the side button from back to cancel.
 */
package com.brirera.camo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirera.camo.fragment.PlayVideoFragment;
import com.brirera.camo.fragment.ShareFirstBottomFragment;
import com.brirera.camo.fragment.ShareFragment;
import com.brirera.camo.utils.FileCache;
import com.brirera.camo.widget.SideButton;

public class VideoPlayerAndImageActivity extends FragmentActivity implements View.OnClickListener
{
	private static final String TAG = VideoPlayerAndImageActivity.class.getName();

	private FragmentManager fragmentManager;
	private PlayVideoFragment playVideoFragment;
	private ShareFirstBottomFragment shareFirstBottomFragment;
	private String shareFilePath;
	/**
	 * Extra keys read in onCreate; SHARE_FILE_TYPE carries SHARE_FILE_VIDEO (1) or
	 * SHARE_FILE_IMAGE (2).
	 */
	public static final String SHARE_FILE_PATH = "SHARE_FILE_PATH";
	public static final String SHARE_FILE_TYPE = "SHARE_FILE_TYPE";
	public static final String SELECTED_MODEL_ID = "SELECTED_MODEL_ID";
	public static final int SHARE_FILE_VIDEO = 1;
	public static final int SHARE_FILE_IMAGE = 2;

	private String selectModelId;
	private ImageView imagePhoto;
	private String url;
	private RelativeLayout bottomView;

	private Bundle bundle;

	public static ProgressBar progressBar;
	public static TextView videoText;

	private View rootView;

	private SideButton sidebutton;

	private int shareFileType;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onStateChangeATimetakeon绘制1====="+FileCache.getTime());
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras, since getExtras returns null when there are
		// none.
		shareFilePath = bundle.getString(SHARE_FILE_PATH);
		// A missing type reads as 0, which startPlay treats like an image because only
		// SHARE_FILE_VIDEO selects the video path.
		shareFileType = bundle.getInt(SHARE_FILE_TYPE);
		selectModelId = bundle.getString(SELECTED_MODEL_ID);
		 mContext= this;

		setContentView(R.layout.activity_video_box);
		initView();
		initVars();
		initListener();
		// Must follow initView, which creates both the fragment manager and this fragment; with a
		// null manager addFragment adds nothing.
		addFragment(null, shareFirstBottomFragment, bundle);

	}

	public void initView()
	{
		rootView = findViewById(R.id.rootview);
		videoText = (TextView) findViewById(R.id.video_text);
		progressBar = (ProgressBar) findViewById(R.id.user_pd);
		imagePhoto = (ImageView) findViewById(R.id.image);
		sidebutton = (SideButton) findViewById(R.id.sidebutton_player);
		sidebutton.setStyle("share");
		sidebutton.setBackVisible();

		bottomView = (RelativeLayout) findViewById(R.id.share_bottom);
		// Alpha runs 0 to 255, so 100 leaves the panel background about 39% opaque.
		bottomView.getBackground().setAlpha(100);
		fragmentManager = this.getSupportFragmentManager();
		// The video fragment is declared in the layout and found by id rather than added by a
		// transaction.
		playVideoFragment = (PlayVideoFragment) fragmentManager.findFragmentById(R.id.fragment_pay_video);

		shareFirstBottomFragment = new ShareFirstBottomFragment();
	}

	public void initVars()
	{
			url = shareFilePath;

	}

	private void startPlay()
	{
		// Runs on every resume, so playback starts again after PlayVideoFragment.onStop has
		// stopped it.
		if (shareFileType == SHARE_FILE_VIDEO)
		{
			playVideoFragment.startPlay(url);
		} else
		{
			imagePhoto.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(url).into(imagePhoto);
		}
	}

	public void initListener()
	{
		sidebutton.setCancleOnclick();
		sidebutton.setBackOnclick();
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Clears the static view references before finishing, so they no longer point at this
			// activity's views.
			videoText = null;
			progressBar = null;
			finish();
			// Called right after finish so the slide-out animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		startPlay();
	}

	public void addFragment(int[] anim, Fragment fragment, Bundle bundle)
	{
		if (fragmentManager != null)
		{
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Needs both enter and exit ids; a null or shorter array keeps the default animation.
			if (anim != null && anim.length >= 2)
			{
				ft.setCustomAnimations(anim[0], anim[1]);
			}
			if (fragment instanceof ShareFragment)
			{
				sidebutton.setBackGone();
				sidebutton.setCancleVisible();
				Log.d(TAG, "addFragmenthahah进来没啊");
			}

			// The activity's own extras are always passed on, not the given bundle
			fragment.setArguments(this.bundle);
			ft.replace(R.id.share_fragment, fragment);
			// Commits even after the activity has saved its state, accepting that such a change
			// may be lost on restore.
			ft.commitAllowingStateLoss();
		}
	}
}
