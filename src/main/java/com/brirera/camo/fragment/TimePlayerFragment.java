/*
 * Plays three animated GIF views as soon as the view is created and lets the user pick one of
 * them. Tapping a GIF shows its matching baseline image and hides the other two, so after any tap
 * exactly one baseline is visible. onCreateView looks up all six views before initPlay and
 * iniListener use them. Which baseline shows before the first tap is left to the layout.
 */
package com.brirera.camo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cunoraz.gifview.library.GifView;
import com.brirera.camo.R;

public class TimePlayerFragment extends Fragment implements View.OnClickListener {
    private View parentView;
    private GifView normal, playKuai, playMan;
    private ImageView lineFirst, lineSecond, lineThird;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_timeplayer, container, false);
        normal = (GifView) parentView.findViewById(R.id.normal);
        playKuai = (GifView) parentView.findViewById(R.id.playkuai);
        playMan = (GifView) parentView.findViewById(R.id.playman);
        lineFirst = (ImageView) parentView.findViewById(R.id.image_baseline_one);
        lineSecond = (ImageView) parentView.findViewById(R.id.image_baseline_two);
        lineThird = (ImageView) parentView.findViewById(R.id.image_baseline_third);
        initPlay();
        iniListener();
        return parentView;

    }

    private void initPlay() {
        // All three start playing at creation, whichever one is selected.
        normal.play();
        playKuai.play();
        playMan.play();
    }

    private void iniListener() {
        normal.setOnClickListener(this);
        playMan.setOnClickListener(this);
        playKuai.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each case sets the visibility of all three baselines, so the outcome never depends on
        // the previous selection; ids other than the three GIFs change nothing.
        switch (view.getId()) {
            case R.id.normal:
                lineFirst.setVisibility(View.VISIBLE);
                lineSecond.setVisibility(View.GONE);
                lineThird.setVisibility(View.GONE);
                break;
            case R.id.playkuai:
                lineSecond.setVisibility(View.VISIBLE);
                lineFirst.setVisibility(View.GONE);
                lineThird.setVisibility(View.GONE);
                break;
            case R.id.playman:
                lineThird.setVisibility(View.VISIBLE);
                lineSecond.setVisibility(View.GONE);
                lineFirst.setVisibility(View.GONE);
                break;
        }
    }
}
