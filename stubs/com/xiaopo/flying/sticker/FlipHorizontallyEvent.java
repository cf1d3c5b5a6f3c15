// Stand-in for the StickerView library's FlipHorizontallyEvent, written for this app, with only the members the app calls.
// Mirrors the current sticker left to right.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
