/*
 * Stand-in for the support library class that the app calls as android.support.v4.h.r. It hands
 * on to ViewCompat.
 */
package android.support.v4.h;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class r {
    public static void a(View view, boolean fitSystemWindows) {
        ViewCompat.setFitsSystemWindows(view, fitSystemWindows);
    }
}
