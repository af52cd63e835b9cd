/*
 * Stand-in for the sticker library com.yunmi.logodesign.sticker, which can't be had here: the
 * members that the editor calls, written from its calls.
 */
package com.yunmi.logodesign.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private int index;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
