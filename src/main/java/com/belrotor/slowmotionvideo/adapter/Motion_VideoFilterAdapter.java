/*
 * Shows one row per video filter: the same source bitmap as a thumbnail, a per-filter overlay
 * image loaded by Glide from filterArray, and the filter name. The selected filter's label gets an
 * accent background. Selection state lives in the shared ConstantFlag.selectedEffect, which bind
 * compares with each position, while the adapter itself only reports taps. Tapping the overlay
 * calls the callback, so setItemClickCallback must come before any tap, and code that changes
 * selectedEffect must refresh the adapter for the highlight to move.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.bumptech.glide.Glide;

public class Motion_VideoFilterAdapter extends RecyclerView.Adapter<Motion_VideoFilterAdapter.ViewHolder> {
    private static final String TAG = "Motion_VideoFilterAdapter";
    private Activity context;
    private Bitmap bm;
    private Preferenc preferenc;
    /**
     * Drawable resource ids for the overlays, one per filter. Its length is the item count, so
     * filtername needs at least as many entries.
     */
    private Integer[] filterArray;
    private int height;
    private int width;
    /**
     * Filter names indexed in parallel with filterArray.
     */
    String filtername[];
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;
    boolean unlockFilter[];

    public Motion_VideoFilterAdapter(Activity context, Integer[] filterArray, String[] filtername, Bitmap bitmap) {
        this.context = context;
        this.filterArray = filterArray;
        this.filtername = filtername;
        this.bm = bitmap;
        this.preferenc = new Preferenc(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_single_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Every row gets the same bitmap, and only the overlay and name differ per filter.
        viewHolder.thumbnailImg.setImageBitmap(bm);
        viewHolder.txtFilterName.setText(filtername[i]);
        Glide.with(context)
                .load(filterArray[i])
                .placeholder(R.drawable.video_placeholder)
                .into(viewHolder.glitchImage);
        viewHolder.glitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed as both the second and third argument.
                mSingleCallback.onSingleCallback(true, i, i);
            }
        });

        // This is checked on every bind, so a reused holder always gets its label background reset
        // to match the current selection.
        if (ConstantFlag.selectedEffect == i) {
            viewHolder.istxtback.setBackgroundResource(R.color.colorAccent);
        } else {
            viewHolder.istxtback.setBackgroundResource(R.color.black);
        }
    }

    public void setItemClickCallback(SingleCallback clickCallback) {
        mSingleCallback = clickCallback;
    }

    @Override
    public int getItemCount() {
        return filterArray.length;
    }

    /**
     * Looks up the thumbnail, overlay, name label and label background once, when the holder is
     * created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        ImageView thumbnailImg;
        ImageView glitchImage;
        private ItemClickListener clickListener;
        TextView txtFilterName;
        LinearLayout istxtback;


        public ViewHolder(View view) {
            super(view);
            glitchImage = view.findViewById(R.id.glitch);
            thumbnailImg = view.findViewById(R.id.thumbnail_view);
            txtFilterName = view.findViewById(R.id.txtFilterName);
            istxtback = view.findViewById(R.id.txtlayout);
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }
}
