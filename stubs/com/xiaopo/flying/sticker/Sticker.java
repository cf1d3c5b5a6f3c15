// Stand-in for the StickerView library's Sticker, written for this app, with only the members the app calls.
// A sticker of width x height placed on the view by its matrix (position, scale, flip).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class Sticker {
    final Matrix matrix = new Matrix();
    int width = 1;
    int height = 1;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Draws the content in the sticker's own coordinates (0..width, 0..height). */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    /** The sticker's bounds in view coordinates. */
    RectF bound() {
        RectF r = new RectF(0, 0, width, height);
        matrix.mapRect(r);
        return r;
    }
}
