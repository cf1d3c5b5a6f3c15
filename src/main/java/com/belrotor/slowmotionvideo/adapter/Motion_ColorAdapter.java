/*
 * Shows a row of solid color swatches from an int array and applies a tapped color to the sticker
 * view. Each bind paints a swatch's background from colorlist. A tap stores that color in
 * ConstantFlag.defaultColor, asks the editor object to restyle the sticker through
 * changeTextSticker, and then redraws the list. The color reaches the editor only through that
 * shared flag, so the flag has to be written before changeTextSticker runs.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.Motion_VideoEditorActivity;
import com.belrotor.slowmotionvideo.callback.OnClickCallback;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class Motion_ColorAdapter extends RecyclerView.Adapter<Motion_ColorAdapter.ViewHolder> {

    private static final String TAG = "StickerAdapter";
    Activity activity;
    private StickerView stickerView;
    /**
     * Each entry is a packed ARGB color int handed straight to setBackgroundColor, and the array
     * length is the item count.
     */
    int[] colorlist;
    public Motion_VideoEditorActivity imageEditor;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;
    int pos = -1;

    public Motion_ColorAdapter(Activity activity, int[] images, StickerView sticker) {
        this.activity = activity;
        this.colorlist = images;
        this.stickerView = sticker;
        imageEditor = new Motion_VideoEditorActivity();
    }

    @Override
    public int getItemCount() {
        return colorlist.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imgColor.setBackgroundColor(colorlist[position]);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before changeTextSticker so the editor reads the new color.
                // notifyDataSetChanged then rebinds every row.
                pos = position;
                ConstantFlag.defaultColor = colorlist[position];
                imageEditor.changeTextSticker(activity, stickerView);
                notifyDataSetChanged();
            }
        });
    }

    public void setItemClickCallback(
            OnClickCallback clickCallback) {
        mSingleCallback = clickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.motion_color_gridrow, parent, false));
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView pools holders by
     * type, so a holder is only reused for the same position, and onCreateViewHolder receives that
     * position as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgColor;
        LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder by id in motion_color_gridrow, and bind
            // only reuses them.
            imgColor = itemView.findViewById(R.id.image_view_image_select);
            rootView = itemView.findViewById(R.id.rootview);
        }
    }


}
