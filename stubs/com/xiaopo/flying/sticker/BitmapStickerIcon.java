// Stand-in for the StickerView library's BitmapStickerIcon, written for this app, with only the members the app calls.
// An icon drawn at one corner of the current sticker (gravity 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable drawable;
    final int gravity;
    StickerIconEvent event;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        back.setColor(0x99000000);
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, back);
        if (drawable != null) {
            int r = (int) (radius * 0.7f);
            drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            drawable.draw(canvas);
        }
    }
}
