/*
 * Shows audio library entries in a RecyclerView, each with a title, album name and album cover,
 * and passes a tapped entry to a callback. Glide fetches each cover from the MediaStore album-art
 * content URI, built by appending the entry's album id, and shows ic_default_art while it loads. A
 * tap calls the callback with true, the AudioInfo and its position, so setItemClickCallback has to
 * run before the list is tapped.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.AudioInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Motion_MyLibraryAdapter extends RecyclerView.Adapter<Motion_MyLibraryAdapter.AudioViewHolder> {
    private static final String TAG = "Motion_MyLibraryAdapter";
    private ArrayList<AudioInfo> audioLibraryListData;
    private SingleCallback<Boolean, AudioInfo, Integer> mSingleCallback;
    private Context context;

    public Motion_MyLibraryAdapter(Context context, ArrayList<AudioInfo> audioLibraryListData) {

        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null root, the row's XML layout params are not resolved against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.library_select_row, null);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder viewHolder, final int position) {
        final AudioInfo audioLibraryManageData = audioLibraryListData.get(position);
        viewHolder.audioTitle.setText(audioLibraryManageData.getAudioName());
        viewHolder.audioAlbumName.setText(audioLibraryManageData.getAlbum());
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, audioLibraryManageData.getAlbumId());
        Glide.with(context).load(albumArtUri).placeholder(R.drawable.ic_default_art).into(viewHolder.audioAlbum);
        viewHolder.audioItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read from the list at tap time, using the position captured when
                // the row was bound.
                mSingleCallback.onSingleCallback(true, audioLibraryListData.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return audioLibraryListData.size();
    }

    public void setItemClickCallback(SingleCallback clickCallback) {
        mSingleCallback = clickCallback;
    }

    /**
     * Clicks go to the myaudio view inside the row, which audioItemView holds.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        View audioItemView;
        TextView audioTitle;
        TextView audioAlbumName;
        ImageView audioAlbum;

        AudioViewHolder(View view) {
            super(view);
            audioItemView = view.findViewById(R.id.myaudio);
            audioTitle = view.findViewById(R.id.row_title);
            audioAlbumName = view.findViewById(R.id.row_album);
            audioAlbum = view.findViewById(R.id.audio_album_thumb);

        }
    }


}
