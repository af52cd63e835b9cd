/*
 * Stand-in for the sticker library com.yunmi.logodesign.sticker, which can't be had here: the
 * members that the editor calls, written from its calls.
 */
package com.yunmi.logodesign.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
