// Stand-in for the StickerView library's StickerIconEvent, written for this app, with only the members the app calls.
// What touching an icon of the current sticker does; StickerView calls these while the icon is held.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
