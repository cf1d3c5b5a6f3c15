/*
 * Fills a grid of saved videos, each cell showing a Glide thumbnail with share and delete buttons.
 * The saved paths are also kept in two parallel preference lists, "path" and "url", read and
 * written through Preferenc, where the entries at one index belong together. Deleting removes the
 * file, the matching entry from both lists and the item from the adapter list, then redraws the
 * grid. getView inflates a new row on every call and creates a new Preferenc each time; the click
 * handlers use the one in the field, which is the most recently created.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.model.Motion_Videocreationclass;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Motion_Videocreationadapter extends BaseAdapter {
    private static final String TAG = "Motion_Videocreationadapter";

    private Context mContext;
    List<Motion_Videocreationclass> items;
    LayoutInflater inflater;
    private Preferenc preferenc;

    public Motion_Videocreationadapter(Context context, List<Motion_Videocreationclass> rowItems) {
        this.items = rowItems;
        mContext = context;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The grid has one cell per item in the list passed to the constructor.
     */
    @Override
    public int getCount() {
        // no. of grid elements
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a fresh row.
        View vi = inflater.inflate(R.layout.gifgrid_row, null);
        preferenc = new Preferenc(mContext);
        ImageView imgView = vi.findViewById(R.id.gifThumb);
        ImageView btn_delete = vi.findViewById(R.id.delete_video_ceation);
        ImageView btn_share = vi.findViewById(R.id.share_video_creation);

        imgView.setImageURI(Uri.parse(items.get(position).getPath()));
        final String videoPath = items.get(position).getPath();

        // Shows a placeholder while the thumbnail loads and a fallback image if Glide cannot load
        // the path.
        Glide.with(mContext)
                .load(videoPath)
                .error(R.drawable.no_thum_found_art)
                .placeholder(R.drawable.video_place_holder)
                .into(imgView);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(videoPath);
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideoDialog(videoPath, position);
            }
        });
        // Tapping the cell shares the video only if its path is in the "path" list and the "url"
        // list has an entry at the same index; the inner loop reaches j == i only when urls.size()
        // > i. A path listed twice shares once per matching index.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = preferenc.getListString("path");
                ArrayList<String> urls = preferenc.getListString("url");
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    if (videoPath.equals(path)) {
                        for (int j = 0; j < urls.size(); j++) {
                            if (j == i) {
                                shareVideo(videoPath);
                            }
                        }
                    }
                }
            }
        });

        return vi;
    }

    public void shareVideo(String videoPath) {
        Uri uri = FileProvider.getUriForFile(mContext, "com.mobile.slowmotionvideomaker", new File(videoPath));
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("video/mp4");
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        // NEW_TASK lets the chooser start even when mContext is not an Activity.
        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intentShareFile, "Share with"));
    }

    private void deleteVideoDialog(final String videoPath, final int pos) {
        final Dialog deleteDialog = new Dialog(mContext);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.gif_delete_dialog);
        // Not cancellable, so the user must press yes or no to close it.
        deleteDialog.setCancelable(false);
        TextView delete_gif_text_hint = deleteDialog.findViewById(R.id.delete_gif_text_hint);
        Button btn_yes_delete = deleteDialog.findViewById(R.id.btn_delete_gif);
        Button btn_no_delete = deleteDialog.findViewById(R.id.btn_no_delete_gif);
        btn_yes_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                if (file.exists()) {
                    file.delete();
                }
                ArrayList<String> paths = preferenc.getListString("path");
                ArrayList<String> urls = preferenc.getListString("url");
                // indexOf finds only the first matching entry, so a duplicate path keeps its later
                // entries.
                int index = paths.indexOf(videoPath);
                if (index >= 0) {
                    paths.remove(index);
                    // The url entry is removed only if the list is long enough, which keeps both
                    // lists aligned at the same index.
                    if (index < urls.size()) {
                        urls.remove(index);
                    }
                    preferenc.putListString("path", paths);
                    preferenc.putListString("url", urls);
                }
                // pos is the position captured when this row was built; notifyDataSetChanged then
                // rebuilds all cells with the new positions.
                items.remove(pos);
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_sucsess), Toast.LENGTH_SHORT).show();
                deleteDialog.dismiss();
            }
        });
        btn_no_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
}
