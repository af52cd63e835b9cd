/*
 * Launches MainActivity through Robolectric's full create, start, resume and visible setup, draws
 * its whole decor view with Screens.draw, and saves the pixels as a PNG whose absolute path it
 * prints.
 */
package com.ralrelia.cardmaker;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, with Robolectric as its host, and writes what the home
 * screen shows to target/home.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap bitmap = Screens.draw(activity.getWindow().getDecorView());
        // The path resolves against the working directory, and the target folder must already
        // exist or FileOutputStream throws.
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file);
    }
}
