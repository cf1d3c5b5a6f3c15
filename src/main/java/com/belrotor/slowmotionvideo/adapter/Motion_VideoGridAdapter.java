/*
 * Displays video thumbnails in a RecyclerView grid, with an optional header row showing the album
 * name and an optional footer row; when the header is on, every item index is shifted by one.
 * Tapping a thumbnail shows a blocking progress dialog and starts copyVideoFile. That task copies
 * the video into the app's external files directory under a fixed name, registers the copy with
 * MediaStore, looks up its content URI through getUriFromPath and opens the trimmer activity with
 * it. Tapping the card outside the image opens the original file in an external viewer through a
 * FileProvider URI. The fields progressDialog, tempVideoPath, mVideoUri and mediaSource are shared
 * between the click handler and the background task.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.Motion_VideoTrimmerActivity;
import com.belrotor.slowmotionvideo.model.Motion_VideoItem;
import com.belrotor.slowmotionvideo.utils.SDCardOperation;
import com.belrotor.slowmotionvideo.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.protyposis.android.mediaplayer.MediaSource;

public class Motion_VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "Motion_VideoGridAdapter";
    /**
     * Length in milliseconds of the fade-in that setFadeAnimation plays each time an item row is
     * bound.
     */
    private static final int FADE_DURATION = 1000;
    private List<Motion_VideoItem> videoList;
    Context context;
    /**
     * One Bundle instance is handed to every VideoViewHolder, so all holders share it.
     */
    Bundle bundle = new Bundle();
    /**
     * Replaced on each thumbnail tap and dismissed by copyVideoFile, so only the dialog from the
     * latest tap is reachable here.
     */
    private ProgressDialog progressDialog;
    private Uri mVideoUri;
    MediaSource mediaSource;
    private String tempVideoPath;
    /**
     * Each flag adds one extra row to getItemCount; the header flag also shifts list indices by
     * one in getItem.
     */
    private boolean mWithHeader;
    private boolean mWithFooter;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private String album_name;

    public Motion_VideoGridAdapter(List<Motion_VideoItem> videoLst, Context context, String albumname,
                                   boolean mWithHeader, boolean mWithFooter) {
        this.videoList = videoLst;
        this.context = context;
        this.album_name = albumname;
        this.mWithHeader = mWithHeader;
        this.mWithFooter = mWithFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test wins over the footer test, so with both flags on and an empty list,
        // position 0 is the header and position 1 is the footer.
        final boolean isItemPositionHeader = mWithHeader && isPositionHeader(position);
        final boolean isItemPositionFooter = mWithFooter && isPositionFooter(position);

        if (isItemPositionHeader) {
            return TYPE_HEADER;
        } else if (isItemPositionFooter) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type chooses the layout and holder class, and onBindViewHolder later tells the
        // rows apart with instanceof on the holder.
        if (viewType == TYPE_HEADER) {
            return new headView(LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false));

        } else if (viewType == TYPE_FOOTER) {
            return new footer(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false));

        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.video_item, parent, false);
            VideoViewHolder viewHolder = new VideoViewHolder(v);
            // Stores the holder on its root view so code holding only the view can get the holder
            // back.
            v.setTag(viewHolder);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof headView) {
            ((headView) holder).vName.setText(album_name);
        } else if (holder instanceof footer) {
            ((footer) holder).context = context;
        } else {

            // getItem subtracts one from the position when a header is present, so this maps the
            // adapter position to a list index.
            final Motion_VideoItem mediaObject = getItem(position);
            // An item whose path is the literal "adsView" keeps its grid slot, but its card is
            // hidden and it gets no click handler.
            if (mediaObject.getDATA().equals("adsView")) {
                ((VideoViewHolder) holder).videoviewLayout.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).videoviewLayout.setVisibility(View.VISIBLE);
                // Overwritten on every bind, so it holds only the display name of the most
                // recently bound item.
                name = mediaObject.getDISPLAY_NAME();

                ((VideoViewHolder) holder).vImage.setImageResource(R.color.cardview_dark_background);
                ((VideoViewHolder) holder).vFilePath = mediaObject.getDATA();

                ((VideoViewHolder) holder).context = context;
                ((VideoViewHolder) holder).b = this.bundle;
                ((VideoViewHolder) holder).position = position;
                Glide.with(context)
                        .load(mediaObject.getDATA())
                        .centerCrop()
                        .crossFade()
                        .into(((VideoViewHolder) holder).vImage);

                long duration =mediaObject.getDURATION();
                // Example: 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05"; 65,000 ms
                // gives "01:05". Because hours are taken modulo 24, a video of a day or longer
                // shows only the remainder.
                int hours = (int) TimeUnit.MILLISECONDS.toHours(duration)
                        % 24;
                int min = (int) TimeUnit.MILLISECONDS.toMinutes(duration)
                        % 60;
                int sec = (int) TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

                String timeString = hours > 0 ? String.format("%02d:%02d:%02d", hours, min, sec) : String.format("%02d:%02d", min, sec);
                ((VideoViewHolder) holder).txtDuration.setText(timeString);

                ((VideoViewHolder) holder).vImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mediaObject.getDATA().equals("adsView")) {
                            // The dialog cannot be cancelled, so it stays up until copyVideoFile
                            // dismisses it on success or on an exception.
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            new copyVideoFile(mediaObject.getDATA()).execute();
                        }
                    }
                });

            }
            // Runs for every item row, including hidden "adsView" rows, so each rebind while
            // scrolling replays the fade.
            setFadeAnimation(((VideoViewHolder) holder).vImage);
        }
    }

    private String name;

    /**
     * Copies one video on a background thread, registers the copy and opens the trimmer;
     * onPostExecute and onProgressUpdate only call their super methods.
     */
    private class copyVideoFile extends AsyncTask<Void, String, Void> {
        String videoPath;

        public copyVideoFile(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File videoFolder = new File(context.getExternalFilesDir(null).getPath());
                if (!videoFolder.exists()) {
                    videoFolder.mkdirs();
                }

                FileInputStream fileInputStream = new FileInputStream(videoPath);
                // A fixed file name means each tap replaces the previous copy, so only one working
                // copy exists at a time.
                File oldFile = new File(videoFolder + "/defaultVideo.mp4");
                if (oldFile.exists()) {
                    SDCardOperation.deleteFile(context, oldFile);
                }
                tempVideoPath = videoFolder + "/defaultVideo.mp4";

                FileOutputStream fileOutputStream = new FileOutputStream(tempVideoPath);

                byte[] buffer = new byte[1024];
                int length;
                // The loop stops when read returns 0 or -1 and copies 1 KB at most per pass.
                while ((length = fileInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileInputStream.close();
                fileOutputStream.close();

                // The dialog closes once the copy is written, before the MediaStore insert and the
                // URI lookup.
                progressDialog.dismiss();


                // The copy must be inserted into MediaStore first, because getUriFromPath finds
                // the video's id by this DATA path.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, tempVideoPath);

                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                mVideoUri = getUriFromPath(tempVideoPath);
                mediaSource = Utils.uriToMediaSource(context, mVideoUri);
                // The trimmer gets the content URI as the intent data; mediaSource is kept only in
                // this adapter's field.
                context.startActivity(new Intent(context, Motion_VideoTrimmerActivity.class).setData(mVideoUri));

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Returns a URI made from the external video content URI plus "/" and the _ID of the first row
     * whose DATA matches videoPath, for example ".../video/media/42" for id 42.
     */
    private Uri getUriFromPath(String videoPath) {
        Uri videoUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {MediaStore.Video.Media._ID};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(videoUri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{videoPath}, null);
        cursor.moveToFirst();
        long videoId = cursor.getLong(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return Uri.parse(videoUri.toString() + "/" + videoId);
    }

    private void setScaleAnimation(View view) {
        // Grows the view from zero to full size around its centre over one second.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    private void setFadeAnimation(View view) {
        // Fades the view from fully transparent to opaque.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the thumbnail, the duration text and the card for one video row; onBindViewHolder
     * fills vFilePath and context before any click can happen.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        protected ImageView vImage;
        protected CardView videoviewLayout;
        protected String vFilePath;
        protected TextView txtDuration;
        protected Context context;
        protected Bundle b;
        protected int position;


        public VideoViewHolder(View v) {
            super(v);
            vImage = v.findViewById(R.id.media_img_bck);
            txtDuration=v.findViewById(R.id.txtDuration);
            videoviewLayout=v.findViewById(R.id.videoviewLayout);

            // Reads vFilePath and context when clicked, not when created, so a recycled holder
            // opens whichever file was bound to it last.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.mobile.slowmotionvideomaker", new File(vFilePath)), "video/*");
                    // The read-permission flag lets the receiving viewer open the FileProvider
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 videos with both header and footer give 12 rows.
        int itemCount = videoList.size();
        if (mWithHeader)
            itemCount++;
        if (mWithFooter)
            itemCount++;

        return itemCount;
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer is always the last adapter position, after any header and all items.
        return position == getItemCount() - 1;
    }

    protected Motion_VideoItem getItem(int position) {
        // With a header, adapter position 1 maps to list index 0.
        return mWithHeader ? videoList.get(position - 1) : videoList.get(position);
    }

    private int getItemPosition(int position) {
        // Converts an adapter position to a list index by the same header offset as getItem.
        return mWithHeader ? position - 1 : position;
    }

    /**
     * Header row holder; only vName is filled on bind, with the album name.
     */
    public class headView extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected Context context;
        protected Bundle b;
        protected int position;


        public headView(View v) {
            super(v);
            this.vName = v.findViewById(R.id.gallery_title);

        }
    }

    /**
     * Footer row holder; onBindViewHolder sets only its context.
     */
    public class footer extends RecyclerView.ViewHolder {

        protected Context context;
        protected int position;

        public footer(View v) {
            super(v);
        }
    }
}
