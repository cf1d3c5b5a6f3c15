/*
 * Lists font files from the inputfont/ asset folder, draws each name in its own typeface,
 * highlights the last tapped font and applies it to the sticker view. Bind shows the file's base
 * name, loads the typeface and colors the row accent when it matches pos, white otherwise. A tap
 * sets pos and stores the typeface in ConstantFlag.defaultFont. It then calls changeTextSticker on
 * the editor object and notifyDataSetChanged, so every visible row rebinds and the highlight moves
 * to the new row.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.Motion_VideoEditorActivity;
import com.belrotor.slowmotionvideo.callback.OnClickCallback;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;

public class Motion_FontAdapter extends RecyclerView.Adapter<Motion_FontAdapter.ViewHolder> {

    private static final String TAG = "StickerAdapter";
    Activity activity;
    private StickerView stickerView;
    /**
     * Paths relative to inputfont/, and the list size is the item count.
     */
    ArrayList<String> fontlist;
    public Motion_VideoEditorActivity imageEditor;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;
    /**
     * Position of the highlighted font, where -1 means none until the first tap.
     */
    int pos = -1;

    public Motion_FontAdapter(Activity activity, ArrayList<String> images, StickerView sticker) {
        this.activity = activity;
        this.fontlist = images;
        this.stickerView = sticker;
        imageEditor = new Motion_VideoEditorActivity();
    }

    @Override
    public int getItemCount() {
        return fontlist.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        File file = new File(fontlist.get(position));
        // getName keeps only the last path segment, so "serif/Foo.ttf" shows as "Foo.ttf".
        holder.fontname.setText(file.getName());
        String path = "inputfont/" + fontlist.get(position);
        // createFromAsset throws when the asset can't be loaded. The row then keeps its default
        // typeface, and only a log line is written.
        try {
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), path);
            holder.fontname.setTypeface(tf);
        } catch (Exception e) {
            Log.e(TAG, "getView: font not found");
        }
        // This runs on every bind, so the color of a reused holder is always reset to match the
        // current pos.
        if (pos == position) {
            holder.fontname.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.fontname.setTextColor(activity.getResources().getColor(R.color.white));
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                String path = "inputfont/" + fontlist.get(position);
                // If loading fails, defaultFont keeps its previous value, and changeTextSticker
                // still runs with that value.
                try {
                    ConstantFlag.defaultFont = Typeface.createFromAsset(activity.getAssets(), path);
                } catch (Exception e) {
                    Log.e(TAG, "getView: font not found");
                }
                imageEditor.changeTextSticker(activity, stickerView);
                // Rebinding all rows clears the old highlight and paints the new one through the
                // pos check above.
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
                inflate(R.layout.font_list_row, parent, false));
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
     * One view type per position, so holders are never shared between fonts, and
     * onCreateViewHolder gets the position as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontname;
        LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            fontname = itemView.findViewById(R.id.fontname);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }


}
