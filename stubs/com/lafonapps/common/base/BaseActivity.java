/*
 * Stand-in for the ad library's base activity, which can't be had here. It shows no ad.
 */
package com.lafonapps.common.base;

import android.app.Activity;
import android.view.ViewGroup;

public class BaseActivity extends Activity {
    protected ViewGroup getBannerViewContainer() {
        return null;
    }
}
