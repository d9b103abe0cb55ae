/*
 * Shows a horizontal strip of images above a seek bar. onCreateView inflates the layout and hooks
 * the seek bar, then fills mDatas, builds GalleryAdapter over that list and registers the item
 * click listener, in that order, because the adapter needs the list and the listener needs the
 * adapter. GalleryAdapter's holders forward clicks on an item's root view to MyItemClickListener,
 * which reveals that item's bottom_image. The seek bar listener only flags whether a drag is in
 * progress and logs the final progress.
 */
package com.brirera.camo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brirera.camo.R;
import com.brirera.camo.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InsertMusicFragment extends Fragment implements View.OnClickListener
{

    private View parentView;

    private SeekBar seekBar;
    private RecyclerView recyclerView;
    /**
     * True from the start of a seek bar touch until it ends.
     */
    private boolean isChange = false;

    /**
     * Spacing passed to SpacesItemDecoration along with the "insertAudio" tag.
     */
    private int distance = 30;

    private List<Integer> mDatas;
    private GalleryAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.view_insertvoice, container, false);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view_inservoice);
        seekBar = (SeekBar) parentView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new MySeekbar());
        InitData();
        initRecycearView();
        InitListener();
        return parentView;
    }

    private void initRecycearView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(distance, "insertAudio"));
        // The adapter keeps a reference to mDatas itself, so it sees later changes to the
        // fragment's list.
        mAdapter = new GalleryAdapter(getActivity(), mDatas);
        recyclerView.setAdapter(mAdapter);
    }

    private void InitData()
    {
        // Nine copies of one drawable id; the ArrayList wrapper makes the list resizable, which
        // Arrays.asList alone is not.
        mDatas = new ArrayList<>(Arrays.asList(R.drawable.smile, R.drawable.smile,
                R.drawable.smile, R.drawable.smile,
                R.drawable.smile, R.drawable.smile,
                R.drawable.smile, R.drawable.smile,
                R.drawable.smile));

    }

    private void InitListener()
    {
        // Holders copy the listener when created, so it must be set before the first items are
        // laid out; a later change does not reach holders that already exist.
        mAdapter.setOnItemClickListener(new MyItemClickListener()
        {
            @Override
            public void onItemClick(View view, int postion)
            {
                Log.d("AAAA", "onItemClickT" + postion);
                // The view passed in is the clicked item's root view, so the marker appears on
                // that item, and no code here hides it again.
                view.findViewById(R.id.bottom_image).setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onClick(View v)
    {
    }


    public interface MyItemClickListener
    {
        void onItemClick(View view, int postion);
    }

    /**
     * Inner adapter that binds one drawable resource id to the image of each position.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
    {

        private MyItemClickListener mItemClickListener;

        private LayoutInflater mInflater;
        private List<Integer> mDatas;

        public GalleryAdapter(Context context, List<Integer> datats)
        {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }


        /**
         * Counts the list handed to the constructor, nine items with the data above.
         */
        public int getItemCount()
        {
            return mDatas.size();
        }

        /**
         * Returns the default id, RecyclerView.NO_ID, because stable ids are not enabled.
         */
        public long getItemId(int position)
        {
            return super.getItemId(position);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = mInflater.inflate(
                    R.layout.fragment_recycler_item, parent, false);
            // Hands each new holder the listener current at creation time.
            return new ViewHolder(view, mItemClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            holder.mImg.setImageResource(mDatas.get(position));
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            ImageView mImg;
            ImageView mBottomImage;
            private MyItemClickListener mListener;

            /**
             * The whole item view is clickable, not just its image.
             */
            public ViewHolder(View rootView, MyItemClickListener listener)
            {
                super(rootView);
                mImg = (ImageView) rootView.findViewById(R.id.item_image);
                mBottomImage = (ImageView) rootView.findViewById(R.id.bottom_image);
                rootView.setOnClickListener(this);
                mListener = listener;
            }

            @Override
            public void onClick(View v)
            {
                // With no listener registered, clicks are ignored.
                if (mListener != null)
                {
                    // Reports the holder's current position in the list.
                    mListener.onItemClick(v, getPosition());
                }
            }
        }

        public void setOnItemClickListener(MyItemClickListener listener)
        {
            this.mItemClickListener = listener;
        }
    }

    /**
     * Keeps isChange in step with touch tracking; progress changes themselves do nothing here.
     */
    class MySeekbar implements SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isChange = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBarpr)
        {
            // Logs the position where the user let go.
            Log.d("AAAA", "onStopTrackingTouch" + seekBarpr.getProgress());
            isChange = false;
        }
    }
}
