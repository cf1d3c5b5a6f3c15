/*
 * Lists audio tracks with a title and a formatted length. Tapping a track highlights it and hands
 * it to a callback. getView reuses convertView through a ViewHolder kept in its tag, and styles
 * the row at selectSong with the accent color and a scrolling marquee title. A tap updates
 * selectSong, refreshes the list and then calls the callback with true, the track and its
 * position, so setItemClickCallback must be called before any tap.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.Motion_MusicInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Motion_MusicAdapter extends BaseAdapter {

    protected LayoutInflater layoutInflater;
    protected ArrayList<Motion_MusicInfo> arrayList;
    protected Activity context;
    /**
     * Index of the highlighted track, where -1 means no track has been tapped yet.
     */
    private int selectSong = -1;
    private SingleCallback<Boolean, Motion_MusicInfo, Integer> mSingleCallback;
    private Typeface typeface;

    public Motion_MusicAdapter(Activity context, ArrayList<Motion_MusicInfo> selectionList) {
        this.arrayList = selectionList;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated and its views looked up only when there is no recycled view.
        // Otherwise the holder comes back from the tag set here.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.music_gridrow, null);
            viewHolder = new ViewHolder();
            viewHolder.audioThumb = convertView.findViewById(R.id.autioThumb);
            viewHolder.audioTitle = convertView.findViewById(R.id.row_title);
            viewHolder.audioDuration = convertView.findViewById(R.id.audioDuration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A marquee only scrolls while the TextView is selected and single-line. A repeat limit of
        // -1 makes it scroll without end.
        if (selectSong == position) {
            viewHolder.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.audioTitle.setMarqueeRepeatLimit(-1);
            viewHolder.audioTitle.setSingleLine(true);
            viewHolder.audioTitle.setSelected(true);
            viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            // Recycled rows may come from the selected row, so every field the selected branch
            // changes is reset here, apart from ellipsize and single-line.
            viewHolder.audioTitle.setSelected(false);
            viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.white));
        }
        viewHolder.audioTitle.setText(arrayList.get(position).getAudioname());
        viewHolder.audioTitle.setTypeface(typeface);
        long duration = arrayList.get(position).getDuration();
        // Each unit is taken modulo the next larger one. 3,725,000 ms gives 1 h, 62 min % 60 = 2
        // and 3725 s % 60 = 5, shown as "01:02:05". 185,000 ms has 0 hours, so it shows as
        // "03:05". Hours wrap at 24.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(duration) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
        viewHolder.audioDuration.setText(hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds));
        // The listener keeps this holder, but onClick runs later, so it reads selectSong and the
        // holder as they stand at tap time.
        final ViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSong = position;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (i == selectSong) {
                        finalViewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        finalViewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    } else {
                        finalViewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.white));
                        finalViewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
                // Rebinding makes getView run again for the visible rows, so the colors and
                // marquee end up set by the selectSong branch above.
                Motion_MusicAdapter.this.notifyDataSetChanged();

                // The callback is called after the refresh with true, the tapped track and its
                // index.
                mSingleCallback.onSingleCallback(true, arrayList.get(position), position);
            }
        });
        return convertView;
    }

    public void setItemClickCallback(SingleCallback callback) {
        mSingleCallback = callback;
    }

    private static class ViewHolder {
        public TextView audioTitle;
        public TextView audioDuration;
        public ImageView audioThumb;
    }
}
