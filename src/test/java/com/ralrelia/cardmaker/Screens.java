/*
 * Turns views into pixels for tests: draw paints a view at its laid-out size into a new bitmap,
 * centre reads that bitmap's middle pixel, and awaitCentre polls centre while running queued
 * main-looper work.
 */
package com.ralrelia.cardmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests read off the screen. */
class Screens {
    static Bitmap draw(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int centre(View view) {
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Runs the main looper until the view's centre shows the colour, as after an image load. */
    static void awaitCentre(View view, int color) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each, so it fails only after five seconds or more.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (centre(view) == color) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the view never showed " + Integer.toHexString(color));
    }
}
