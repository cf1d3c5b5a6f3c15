// Stand-in for the StickerView library's DeleteIconEvent, written for this app, with only the members the app calls.
// Removes the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
