/*
 * Draws every name in a column centred on currentSelected, spaced itemHeight apart and shifted by
 * offset, which is the live drag distance. During a move, onTouchEvent adds to offset. On lift it
 * turns offset into a whole number of rows, clamps the new index, clears offset and notifies the
 * listener. typefaces needs at least as many entries as names, because onDraw reads both at the
 * same index.
 */
package com.ralrelia.cardmaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: each name in its own typeface, the selected one in the middle and larger. A
 * drag moves through the list, and on lift it settles on the nearest entry.
 */
public class PickerView extends View {
    /**
     * This changes on lift, but nothing clamps it when it is set from outside.
     */
    public int currentSelected = 0;
    private List<String> names = new ArrayList<>();
    private List<Typeface> typefaces = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float textSize;
    private float offset = 0;
    private float lastY;
    private OnSelectListener onSelectListener = null;

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Rows are 32 dp and text is 16 dp, converted to pixels once at construction.
        itemHeight = 32 * density;
        textSize = 16 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setData(List<String> names, List<Typeface> typefaces) {
        this.names = names;
        this.typefaces = typefaces;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < names.size(); i++) {
            // Row i sits (i - currentSelected) rows from the vertical middle, plus the drag
            // offset.
            float y = getHeight() / 2f + (i - currentSelected) * itemHeight + offset;
            paint.setTypeface(typefaces.get(i));
            paint.setTextSize(i == currentSelected ? textSize * 1.5f : textSize);
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on y.
            canvas.drawText(names.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Dragging up makes offset negative, which moves the index forward. For example,
                // an offset of -2.2 rows gives -(-2.2) = 2.2, which rounds to 2.
                int moved = Math.round(-offset / itemHeight);
                // The index is clamped to 0..size-1. With no names, min gives -1 and max raises it
                // to 0.
                currentSelected = Math.max(0, Math.min(names.size() - 1, currentSelected + moved));
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(currentSelected);
                }
                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture.
        return true;
    }
}
