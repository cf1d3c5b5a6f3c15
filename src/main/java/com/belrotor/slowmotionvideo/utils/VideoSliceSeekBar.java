/*
 * Lets the user pick a sub-range by dragging whichever thumb is nearer the touch, and shows a
 * playback marker on request. Every range change, from a setter or a drag, goes through changed(),
 * which redraws and passes both values to the listener. The values always stay ordered as 0 ≤ left
 * ≤ right ≤ maxValue. toX and toValue map values to pixels linearly, leaving one thumb radius free
 * at each end.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A range bar over 0..max with a left and a right thumb, and a marker where the media is playing
public class VideoSliceSeekBar extends View {
    private static final int THUMB_RADIUS = 20;
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int playingProgress;
    private boolean showPlayingThumb;
    private boolean sliceBlocked;
    private boolean draggingLeft;
    private SeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        // Negative maxima become 0, and the right value, then the left one, are pulled down so the
        // ordering still holds. For example, left 30 and right 90 give 30..50 under a new max of
        // 50, and 20..20 under a max of 20.
        this.maxValue = Math.max(maxValue, 0);
        rightProgress = Math.min(rightProgress, this.maxValue);
        leftProgress = Math.min(leftProgress, rightProgress);
        changed();
    }

    public void setLeftProgress(int progress) {
        // The value is clamped to 0..rightProgress, so the left thumb can meet the right one but
        // never pass it. The listener is told even when the value did not change.
        leftProgress = Math.max(0, Math.min(progress, rightProgress));
        changed();
    }

    public void setRightProgress(int progress) {
        // The value is clamped to leftProgress..maxValue. With left 20 and max 100, a request of
        // 10 gives 20 and a request of 150 gives 100.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress));
        changed();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * The value is not clamped and the listener is not called, so a value outside 0..maxValue
     * draws the marker off the track.
     */
    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        showPlayingThumb = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlayingThumb = false;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    /**
     * With a width of 440, a max of 100 and a value of 50, this gives 20 + 400 * 0.5 = 220. A max
     * of 0 puts every value at the left end instead of dividing by zero.
     */
    private float toX(int value) {
        int width = getWidth() - 2 * THUMB_RADIUS;
        return THUMB_RADIUS + (maxValue == 0 ? 0 : width * (float) value / maxValue);
    }

    /**
     * This is the inverse of toX, rounded. The usable width is kept at least 1 so a very narrow
     * view does not divide by zero. Touches past the ends give values outside 0..max, which the
     * setters then clamp.
     */
    private int toValue(float x) {
        int width = Math.max(getWidth() - 2 * THUMB_RADIUS, 1);
        return Math.round((x - THUMB_RADIUS) * maxValue / width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(8);
        paint.setColor(Color.GRAY);
        canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, THUMB_RADIUS, paint);
        canvas.drawCircle(toX(rightProgress), y, THUMB_RADIUS, paint);
        if (showPlayingThumb) {
            paint.setColor(Color.RED);
            canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return true;
        }
        int value = toValue(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb is chosen once, on touch down, for the whole gesture. A tie goes to the
            // left thumb.
            draggingLeft = Math.abs(value - leftProgress) <= Math.abs(value - rightProgress);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (draggingLeft) {
            setLeftProgress(value);
        } else {
            setRightProgress(value);
        }
        return true;
    }
}
