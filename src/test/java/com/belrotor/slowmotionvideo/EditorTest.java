/*
 * Robolectric tests that drive the video editor screen end to end, with real ffmpeg and ffprobe
 * runs. setUp resets the shared ConstantFlag defaults and the editor's static emoji position,
 * registers the media store, and runs MainActivity once to fill fonts, colours and the ad network.
 * It then makes a 2-second sample video and opens the editor on it. Each test clicks views, idles
 * the main looper, and checks sticker state, pixels (drawn from the sticker view or decoded from
 * saved files) and the next activity the editor starts. stickerView is a static of the editor, so
 * the helpers read it through the class.
 */
package com.belrotor.slowmotionvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.Motion_AddMusicActivity;
import com.belrotor.slowmotionvideo.activity.Motion_ShareVideoActivity;
import com.belrotor.slowmotionvideo.activity.Motion_VideoEditorActivity;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor: text, emoji and filter on the video, save, add music, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private File input;
    private Motion_VideoEditorActivity editor;

    @Before
    public void setUp() {
        // These statics persist between tests in the same JVM, so each one is reset before the
        // activity reads it.
        ConstantFlag.defaultText = "Double Tap To Edit";
        ConstantFlag.defaultAlignment = Layout.Alignment.ALIGN_CENTER;
        ConstantFlag.defaultFont = null;
        ConstantFlag.defaultColor = Color.BLACK;
        ConstantFlag.selectedEffect = 0;
        Motion_VideoEditorActivity.emojiPos = 0;
        AppHost.setUp();
        Robolectric.buildActivity(MainActivity.class).setup(); // sets the fonts, colours and ad network
        input = AppHost.video("slow.mp4", 2);
        editor = open(input);
    }

    @Test
    public void textStickerIsEditedByDoubleTapAndTextPanel() {
        // the row adapters give their RecyclerView a new id (parent.setId(viewType)): found before they bind
        RecyclerView fonts = editor.findViewById(R.id.fontRecyclerview);
        RecyclerView colours = editor.findViewById(R.id.colorRecyclerview);
        click(R.id.btnAddText);
        StickerView stickers = Motion_VideoEditorActivity.stickerView;
        assertEquals("Double Tap To Edit", text().getText().toString());

        // Two down/up pairs at the view centre, sent back to back, form the double tap that should
        // open the text dialog.
        for (int i = 0; i < 2; i++) { // a double tap on the sticker
            tap(stickers, MotionEvent.ACTION_DOWN);
            tap(stickers, MotionEvent.ACTION_UP);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etAddText);
        // Empty text must show a toast and keep the dialog open. Only non-empty text closes it and
        // replaces the sticker's words.
        field.setText("");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Enter Text Here..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        field.setText("Hello");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hello", text().getText().toString());

        // Each alignment button maps to a Layout.Alignment: left is ALIGN_NORMAL and right is
        // ALIGN_OPPOSITE.
        click(R.id.btnLeftText);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, text().getTextAlign());
        click(R.id.btnRightText);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text().getTextAlign());
        click(R.id.btnCenterText);
        assertEquals(Layout.Alignment.ALIGN_CENTER, text().getTextAlign());
        click(R.id.btnBoldText);
        assertTrue(text().getTypeface().isBold());
        // Capitalising changes the stored text itself, not only how it is drawn.
        click(R.id.btnCapitalText);
        assertEquals("HELLO", text().getText().toString());
        assertFalse(underlined(stickerBitmap()));
        // Underline is checked three ways: the visible text is unchanged, one UnderlineSpan covers
        // all five letters, and the rendered pixels contain a long unbroken row. A second click
        // toggles it off, and the third leaves it on for the later checks.
        click(R.id.btnUnderLineText);
        assertEquals("HELLO", text().getText().toString()); // the <u> markup is not shown as text
        assertEquals(1, ((Spanned) text().getText()).getSpans(0, 5, UnderlineSpan.class).length);
        assertTrue(underlined(stickerBitmap()));
        click(R.id.btnUnderLineText);
        assertFalse(underlined(stickerBitmap()));
        click(R.id.btnUnderLineText);

        click(R.id.btnFontTab);
        // The font row to click is DejaVuSerif's index in the asset list. Fonts are compared by
        // measured text width, because createFromAsset returns a new Typeface object that is not
        // the same instance.
        int serif = ConstantFlag.fontName.indexOf("DejaVuSerif.ttf");
        fonts.getChildAt(serif).findViewById(R.id.rootView).performClick();
        Paint expected = new Paint();
        expected.setTypeface(Typeface.createFromAsset(editor.getAssets(), "inputfont/DejaVuSerif.ttf"));
        Paint actual = new Paint();
        actual.setTypeface(text().getTypeface());
        assertEquals(expected.measureText("HELLO"), actual.measureText("HELLO"), 0.01);

        click(R.id.btnColorTab);
        // Row 2 of the colour list must apply ConstantFlag.colorList[2], the array that
        // MainActivity loaded from resources.
        colours.getChildAt(2).findViewById(R.id.rootview).performClick();
        assertEquals(ConstantFlag.colorList[2], text().getTextColor());
        assertEquals(1, stickers.getStickers().size());
        assertEquals("HELLO", text().getText().toString());
        assertTrue(underlined(stickerBitmap()));
        click(R.id.btnAddText); // the Text tab adds a sticker with the words, still underlined
        assertEquals(2, stickers.getStickers().size());
        assertEquals("HELLO", text().getText().toString());
        assertEquals(1, ((Spanned) text().getText()).getSpans(0, 5, UnderlineSpan.class).length);

        // the PNG that ffmpeg lays over the video has the line under the text
        editor.findViewById(R.id.btnSave).performClick();
        // The overlay PNG is already in SlowMotion/Sticker right after the click, before ffmpeg
        // finishes, so it can be decoded here.
        File[] overlay = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Sticker").listFiles();
        assertTrue(underlined(BitmapFactory.decodeFile(overlay[0].getPath())));
        nextStarted(editor); // ffmpeg has laid it over the video: the share screen opens
    }

    @Test
    public void emojiPanelAddsEmojiStickers() throws Exception {
        // The emoji button both shows the panel and adds the first emoji. The sticker view's
        // centre pixel is matched against pixel (48, 48) of that emoji's asset.
        click(R.id.btnAddSticker);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.emojiview).getVisibility());
        assertEquals(1, Motion_VideoEditorActivity.stickerView.getStickers().size());
        assertEquals(emojiColour(0), centrePixel());

        GridView grid = editor.findViewById(R.id.gridEmoji);
        // Clicking the second grid cell adds a second sticker, and the centre pixel must then
        // match emoji 1.
        grid.getChildAt(1).performClick();
        assertEquals(2, Motion_VideoEditorActivity.stickerView.getStickers().size());
        assertEquals(emojiColour(1), centrePixel());
    }

    @Test
    public void filterRowShowsItsOverlay() {
        click(R.id.btnAddFilter);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filterview).getVisibility());
        RecyclerView filters = editor.findViewById(R.id.filter_data);
        // Row 1 must show R.drawable.filter_warm, the second entry of getFilterImages, and set
        // selectedEffect to 1.
        filters.getChildAt(1).findViewById(R.id.glitch).performClick();
        ImageView overlay = editor.findViewById(R.id.overlay_iv);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.filter_warm, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        assertEquals(1, ConstantFlag.selectedEffect);
    }

    @Test
    public void saveOverlaysStickersOnVideoAndOpensShareScreen() throws Exception {
        click(R.id.btnAddSticker);
        StickerView stickers = Motion_VideoEditorActivity.stickerView;
        // The 320-wide output is taken to keep the sticker view's aspect. For example, a 1080×810
        // view gives height 320*810/1080 = 240, so the emoji centre is expected at (160, 120).
        int width = 320, height = Math.round(width * (float) stickers.getHeight() / stickers.getWidth());
        click(R.id.btnSave);
        Intent share = nextStarted(editor);

        assertEquals(Motion_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        String output = share.getStringExtra("VideoPath");
        assertTrue(output, output.matches(Environment.getExternalStorageDirectory() + "/SlowMotion/Video/VID_\\d+\\.mp4"));
        // The output keeps the 320×240 size of the sample video.
        assertEquals("320,240", AppHost.run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", output).trim());
        int colour = emojiColour(0);
        // The frame pixel at the expected sticker centre is compared channel by channel with a
        // tolerance of 24, which allows for colour shifts from the H.264 re-encode.
        byte[] rgb = frameBytes(output, width / 2, height / 2);
        assertEquals(Color.red(colour), rgb[0] & 0xff, 24);
        assertEquals(Color.green(colour), rgb[1] & 0xff, 24);
        assertEquals(Color.blue(colour), rgb[2] & 0xff, 24);
        // A successful save deletes the input video, empties the sticker folder and finishes the
        // editor.
        assertFalse(input.exists());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "SlowMotion/Sticker").list().length);
        assertTrue(editor.isFinishing());

        // ffmpeg fails when the input is gone: a toast, no share screen
        input = AppHost.video("gone.mp4", 2);
        editor = open(input);
        click(R.id.btnAddSticker);
        // Deleting the file after the editor has opened makes ffmpeg fail only at save time.
        assertTrue(input.delete());
        click(R.id.btnSave);
        // waitFor keeps idling the main looper, so the failure callback posted from the background
        // can run and show its toast.
        AppHost.waitFor(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void addMusicMuxesChosenAudioIntoVideo() {
        AppHost.audio("song.mp3", 3);
        // as on a device, a MediaPlayer call in the wrong state puts the player in its error state
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        click(R.id.btnAddMusicopen);
        Intent intent = nextStarted(editor);
        assertEquals(Motion_AddMusicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(input.getPath(), intent.getStringExtra("VideoPath"));

        Activity music = Robolectric.buildActivity(Motion_AddMusicActivity.class, intent).setup().get();
        RecyclerView list = music.findViewById(R.id.audio_recyclerview);
        // Only song.mp3 was put into the audio collection (setUp's video goes into the video
        // collection), so the list has exactly one row.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.myaudio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("song.mp3", ((TextView) dialog.findViewById(R.id.song_name)).getText().toString());
        dialog.findViewById(R.id.donemusic).performClick();

        Intent back = nextStarted(music);
        // Choosing the song stores its start point under "startingTime" as hh:mm:ss text.
        assertEquals("00:00:01", new Preferenc(music).getString("startingTime"));
        assertEquals(Motion_VideoEditorActivity.class.getName(), back.getComponent().getClassName());
        String output = back.getStringExtra("VideoPath");
        // The result holds the original H.264 video stream followed by the song's MP3 audio.
        assertEquals("h264,video\nmp3,audio", AppHost.run("ffprobe", "-v", "error", "-show_entries", // the song's audio
                "stream=codec_name,codec_type", "-of", "csv=p=0", output).trim());
        assertTrue(editor.isFinishing());
        assertFalse(input.exists());
    }

    @Test
    public void backDeletesInputAndFinishes() {
        click(R.id.btnBack);
        assertFalse(input.exists());
        assertTrue(editor.isFinishing());
    }

    /** Builds the editor; the screen is laid out before the video is prepared, as on a device. */
    private static Motion_VideoEditorActivity open(File video) {
        // setup runs create, start and resume. waitFor with an always-true condition then idles
        // the main looper once, so posted layout work has run before the test touches views.
        Motion_VideoEditorActivity activity = Robolectric.buildActivity(Motion_VideoEditorActivity.class,
                new Intent().putExtra("VideoPath", video.getPath())).setup().get();
        AppHost.waitFor(() -> true);
        return activity;
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Idling after the click runs anything the handlers posted, so the next assertion sees the
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextSticker text() {
        // Casts the current sticker, so it is valid only while a text sticker is selected.
        return (TextSticker) Motion_VideoEditorActivity.stickerView.getCurrentSticker();
    }

    /** The current sticker alone (no frame or icons), drawn where it stands on the sticker view. */
    private static Bitmap stickerBitmap() {
        View view = Motion_VideoEditorActivity.stickerView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        text().draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether one row of ink runs unbroken across all the ink: a line under the text. */
    private static boolean underlined(Bitmap bitmap) {
        // left starts past the last column and right before the first, so any ink pulls them in.
        // run restarts at every row and every gap, and longest keeps the best run over the whole
        // bitmap.
        int left = bitmap.getWidth(), right = -1, longest = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0, run = 0; x < bitmap.getWidth(); x++) {
                boolean ink = Color.alpha(bitmap.getPixel(x, y)) > 128;
                if (ink) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
                run = ink ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
        }
        // Example: ink spanning columns 10 to 109 is 100 wide, so some row needs an unbroken run
        // longer than 90 pixels.
        return longest > 0.9 * (right - left + 1);
    }

    private static void tap(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // The event lands at the view's centre, and down time equals event time, so each tap has
        // no duration.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The lambda stores into a one-element array because it can capture only effectively final
        // variables. getNextStartedActivity removes the intent it returns, so the intent must be
        // kept here.
        AppHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private int emojiColour(int index) throws Exception {
        // Takes the asset at the same index as the grid cell and samples pixel (48, 48) from it.
        String name = editor.getAssets().list("emoji")[index];
        return BitmapFactory.decodeStream(editor.getAssets().open("emoji/" + name)).getPixel(48, 48);
    }

    private static int centrePixel() {
        View view = Motion_VideoEditorActivity.stickerView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole sticker view, selection frame and icons included, then reads its centre
        // pixel.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The RGB bytes of the first frame's pixel at (x, y). */
    private static byte[] frameBytes(String video, int x, int y) throws Exception {
        // crop=2:2:x:y cuts a 2×2 block at (x, y) from the first frame and writes it as raw RGB at
        // 3 bytes per pixel, so bytes 0 to 2 are the pixel at (x, y).
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-vf", "crop=2:2:" + x + ":" + y,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .redirectInput(new File("/dev/null")).start();
        byte[] bytes = process.getInputStream().readAllBytes();
        // A nonzero exit code fails the test here instead of returning partial bytes.
        assertEquals(0, process.waitFor());
        return bytes;
    }
}
