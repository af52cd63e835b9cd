/*
 * Stand-in for the sticker library com.yunmi.logodesign.sticker, which can't be had here: the
 * members that the editor calls, written from its calls.
 */
package com.yunmi.logodesign.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class StickerIcon {
    private final Drawable drawable;
    /** The corner it sits at: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    final int position;
    StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    private int radius() {
        return drawable.getIntrinsicWidth() / 2;
    }

    void draw(Canvas canvas, float x, float y) {
        drawable.setBounds((int) x - radius(), (int) y - radius(), (int) x + radius(), (int) y + radius());
        drawable.draw(canvas);
    }

    boolean contains(float dx, float dy) {
        return Math.hypot(dx, dy) <= radius();
    }
}
