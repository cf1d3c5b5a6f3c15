package com.belrotor.slowmotionvideo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.Motion_VideoEditorActivity;
import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Motion_EmojiAdapter extends BaseAdapter {
    Context context;
    /**
     * File names relative to the emoji/ asset folder, and the list size is the value getCount
     * returns.
     */
    ArrayList<String> imageId;
    /**
     * The inflater is static, so all instances share it, and the most recent constructor call sets
     * it.
     */
    private static LayoutInflater inflater = null;
    Motion_VideoEditorActivity addEmojiActivity;

    public Motion_EmojiAdapter(Motion_VideoEditorActivity context, ArrayList<String> imageId) {
        this.context = context;
        this.imageId = imageId;
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public class Holder {
        ImageView img;

    }

    @Override
    public int getCount() {
        return imageId.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the file name at that position.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();
        // A new row is inflated on every call and the passed-in view is not reused. With a null
        // root, the row's layout params are not resolved against the parent.
        view = inflater.inflate(R.layout.motion_emoji_list_row, null);
        holder.img = view.findViewById(R.id.imgEmoji);
        addEmojiActivity = new Motion_VideoEditorActivity();
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/emoji/" + imageId.get(position)))
                .centerCrop()
                .into(holder.img);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Motion_VideoEditorActivity.emojiPos = position;
                TextSticker ts = new TextSticker(context);
                // The text is a single space, and color 0 is fully transparent in ARGB, so the
                // text draws nothing visible over the drawable.
                ts.setText(" ");
                ts.setTextColor(0);
                ts.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                ts.resizeText();

                InputStream ims = null;
                // If opening the asset throws, the trace is printed and no sticker is added.
                try {
                    ims = context.getAssets().open("emoji/" + imageId.get(position));
                    Drawable d = Drawable.createFromStream(ims, null);
                    ts.setDrawable(d);
                    Motion_VideoEditorActivity.stickerView.addSticker(ts);
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }


}
