/*
 * Callback for a click on a view at a list position, flagging long presses.
 */
package com.belrotor.slowmotionvideo.callback;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
