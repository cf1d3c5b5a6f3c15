// Stand-in for the StickerView library's StickerView, written for this app, with only the members the app calls.
// A layer of stickers: draws them, frames the current one with its icons, moves it by dragging, runs the icons'
// events, reports taps and double taps, and saves the stickers alone as a PNG.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final List<BitmapStickerIcon> icons = new ArrayList<BitmapStickerIcon>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private Sticker current;
    private boolean locked, constrained;
    private OnStickerOperationListener listener;

    // touch state
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private BitmapStickerIcon activeIcon;
    private boolean moved;
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Adds the sticker centred (shrunk to fit the view if larger) and makes it the current one. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        place(sticker);
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Puts the sticker in the current one's place (same matrix, same centre); false when there is none. */
    public boolean replace(Sticker sticker) {
        if (current == null) {
            return false;
        }
        RectF old = current.bound();
        sticker.matrix.set(current.matrix);
        RectF now = sticker.bound();
        sticker.matrix.postTranslate(old.centerX() - now.centerX(), old.centerY() - now.centerY());
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
        return true;
    }

    /** Writes the stickers alone (no frame, icons or background) as a PNG `width` pixels wide, the view's aspect. */
    public void save(File file, StickerView view, float width) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.drawStickers(new Canvas(bitmap), false);
        int outWidth = Math.max(1, Math.round(width));
        Bitmap out = Bitmap.createScaledBitmap(bitmap, outWidth, Math.max(1, Math.round(outWidth * (float) h / w)), true);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            Log.e("StickerView", "save: " + e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 || oldh == 0) {
            for (Sticker s : stickers) {
                place(s);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas, true);
    }

    private void drawStickers(Canvas canvas, boolean withFrame) {
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (withFrame && current != null) {
            RectF b = current.bound();
            canvas.drawRect(b, framePaint);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, iconX(b, icon), iconY(b, icon), iconRadius);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Only one pointer is followed, because pointer-down and other actions fall to the default
        // branch. The library's view also pinch-zooms and rotates the current sticker with two
        // fingers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                activeIcon = findIcon(x, y);
                if (activeIcon == null) {
                    current = findSticker(x, y);
                    invalidate();
                }
                if (current == null) {
                    return false;
                }
                downMatrix.set(current.matrix);
                if (activeIcon != null) {
                    activeIcon.event.onActionDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    activeIcon.event.onActionMove(this, event);
                } else if (current != null && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepInside(current);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    activeIcon.event.onActionUp(this, event);
                    lastTapSticker = null;
                } else if (current != null) {
                    onTouchUp(event.getEventTime());
                }
                activeIcon = null;
                return true;
            default:
                return true;
        }
    }

    /** End of a touch on the current sticker: a drag, a tap, or the second tap of a double tap. */
    private void onTouchUp(long time) {
        boolean doubleTap = !moved && current == lastTapSticker && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTapSticker = moved || doubleTap ? null : current;
        lastTapTime = time;
        if (listener == null) {
            return;
        }
        if (moved) {
            listener.onStickerDragFinished(current);
        } else {
            listener.onStickerClicked(current);
            if (doubleTap) {
                listener.onStickerDoubleTapped(current);
            }
        }
    }

    // Called by the icon events.
    void removeCurrentSticker() {
        if (current == null) {
            return;
        }
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
    }

    void flipCurrentSticker() {
        if (current == null) {
            return;
        }
        current.matrix.preScale(-1, 1, current.width / 2f, current.height / 2f);
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(current);
        }
    }

    /**
     * Scales only. The library's zoom icon also rotates the sticker about its centre to follow the
     * finger's angle.
     */
    void zoomCurrentSticker(MotionEvent event) {
        if (current == null) {
            return;
        }
        RectF b = current.bound();
        float start = (float) Math.hypot(downX - b.centerX(), downY - b.centerY());
        if (start < 1) {
            return;
        }
        float scale = (float) Math.hypot(event.getX() - b.centerX(), event.getY() - b.centerY()) / start;
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, b.centerX(), b.centerY());
        invalidate();
    }

    void zoomFinished() {
        if (current != null && listener != null) {
            listener.onStickerZoomFinished(current);
        }
    }

    private void place(Sticker s) {
        s.matrix.reset();
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The sticker keeps its natural size unless it is larger than the view. The library's
        // addSticker instead scales it to half of its fit-to-view size, so small stickers grow
        // there but not here.
        float scale = Math.min(1f, Math.min((float) w / s.width, (float) h / s.height));
        s.matrix.postScale(scale, scale);
        s.matrix.postTranslate((w - s.width * scale) / 2f, (h - s.height * scale) / 2f);
    }

    /**
     * Keeps the whole bound inside the view. The library's constrained mode only moves the sticker
     * back when its centre leaves the view.
     */
    private void keepInside(Sticker s) {
        RectF b = s.bound();
        float dx = b.right > getWidth() ? getWidth() - b.right : 0;
        float dy = b.bottom > getHeight() ? getHeight() - b.bottom : 0;
        dx = b.left + dx < 0 ? -b.left : dx;
        dy = b.top + dy < 0 ? -b.top : dy;
        s.matrix.postTranslate(dx, dy);
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current == null) {
            return null;
        }
        RectF b = current.bound();
        for (BitmapStickerIcon icon : icons) {
            if (icon.event != null && Math.hypot(x - iconX(b, icon), y - iconY(b, icon)) <= iconRadius * 1.5f) {
                return icon;
            }
        }
        return null;
    }

    private static float iconX(RectF b, BitmapStickerIcon icon) {
        return icon.gravity == 1 || icon.gravity == 3 ? b.right : b.left;
    }

    private static float iconY(RectF b, BitmapStickerIcon icon) {
        return icon.gravity >= 2 ? b.bottom : b.top;
    }
}
