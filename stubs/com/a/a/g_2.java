/*
 * Stand-in for the image loader that the app calls as com.a.a.g_2, which can't be had here. It
 * hands each call on to Glide 3.7.0.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class g_2 {
    private final Context context;
    private DrawableTypeRequest<?> request;

    private g_2(Context context) {
        this.context = context;
    }

    public static g_2 a(Context context) {
        return new g_2(context);
    }

    public g_2 a(int resId) {
        request = Glide.with(context).load(resId);
        return this;
    }

    public g_2 a(String filePath) {
        request = Glide.with(context).load(filePath);
        return this;
    }

    public void a(ImageView imageView) {
        request.into(imageView);
    }

    public void i() {
        Glide.get(context).clearMemory();
    }
}
