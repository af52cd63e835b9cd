/*
 * Stand-in for the sticker library com.yunmi.logodesign.sticker, which can't be had here: the
 * members that the editor calls, written from its calls.
 */
package com.yunmi.logodesign.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private static final float MIN_TEXT_SIZE = 6;
    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;

    public TextSticker(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        ShapeDrawable box = new ShapeDrawable();
        box.getPaint().setColor(Color.TRANSPARENT);
        box.setIntrinsicWidth((int) (240 * density));
        box.setIntrinsicHeight((int) (80 * density));
        drawable = box;
        setTextSize(24);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setTextAlign(Layout.Alignment textAlign) {
        this.textAlign = textAlign;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
    }

    /** Lays the text out again, shrinking it until it fits the box. */
    public void resizeText() {
        while (textPaint.getTextSize() > MIN_TEXT_SIZE && layout().getHeight() > getHeight()) {
            textPaint.setTextSize(textPaint.getTextSize() - 1);
        }
    }

    private StaticLayout layout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(getWidth(), 1))
                .setAlignment(textAlign).build();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        StaticLayout layout = layout();
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
