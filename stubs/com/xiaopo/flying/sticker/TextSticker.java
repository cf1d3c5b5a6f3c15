// Stand-in for the StickerView library's TextSticker, written for this app, with only the members the app calls.
// Text and its spans laid out with a StaticLayout in its colour, typeface and alignment; a drawable under it if set.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultDrawableSize;
    private CharSequence text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;
    private Drawable drawable;

    public TextSticker(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, dm));
        paint.setColor(Color.BLACK);
        defaultDrawableSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, dm);
        resizeText();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        resizeText();
    }

    public CharSequence getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void setTextAlign(Layout.Alignment align) {
        this.align = align == null ? Layout.Alignment.ALIGN_CENTER : align;
        resizeText();
    }

    public Layout.Alignment getTextAlign() {
        return align;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        resizeText();
    }

    /** Lays the text out as wide as its longest line and sizes the sticker to it (or to the drawable). */
    @SuppressWarnings("deprecation")
    public void resizeText() {
        // The text size stays as set, unlike the library, which shrinks the text to fit the
        // sticker's bounds.
        float widest = 0;
        for (String line : text.toString().split("\n", -1)) {
            widest = Math.max(widest, Layout.getDesiredWidth(line, paint));
        }
        layout = new StaticLayout(text, paint, Math.max(1, (int) Math.ceil(widest)), align, 1f, 0f, false);
        if (drawable != null) {
            width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultDrawableSize;
            height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultDrawableSize;
            drawable.setBounds(0, 0, width, height);
        } else {
            width = layout.getWidth();
            height = Math.max(1, layout.getHeight());
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
        canvas.translate((width - layout.getWidth()) / 2f, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
