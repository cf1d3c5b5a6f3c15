/*
 * Starts MainActivity under Robolectric with native graphics after the AppHost setup and video
 * calls. It prints the title and duration text of the rows shown in the video RecyclerView, then
 * draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.belrotor.slowmotionvideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: opens the app as a user does, prints what the home screen lists, writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.setUp();
        AppHost.video("holiday.mp4", 4);
        AppHost.video("birthday.mp4", 7);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor(() -> true);

        RecyclerView videos = activity.findViewById(R.id.videoRecyclerview);
        System.out.println("Home screen of " + activity.getString(R.string.app_name) + ":");
        // getChildCount counts only the rows that are laid out and attached, not every item in the
        // adapter.
        for (int i = 0; i < videos.getChildCount(); i++) {
            TextView title = videos.getChildAt(i).findViewById(R.id.gallery_title);
            TextView duration = videos.getChildAt(i).findViewById(R.id.txtDuration);
            // A row with a title is printed as a heading; otherwise a row with a duration is
            // printed indented. i counts every child, headings included, so after a heading at
            // index 0 the first video prints as "video 1".
            if (title != null) {
                System.out.println(title.getText());
            } else if (duration != null) {
                System.out.println("  video " + i + ", " + duration.getText());
            }
        }

        // createBitmap rejects a width or height of 0, so the decor view must be laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
