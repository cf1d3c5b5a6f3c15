// Stand-in for the StickerView library's HelloIconEvent, written for this app, with only the members the app calls.
// Only logs.
package com.xiaopo.flying.sticker;

import android.util.Log;
import android.view.MotionEvent;

public class HelloIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        Log.d("HelloIconEvent", "Hello!");
    }
}
