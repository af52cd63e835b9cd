/*
 * Stand-in for the sticker library com.yunmi.logodesign.sticker, which can't be had here: the
 * members that the editor calls, written from its calls.
 */
package com.yunmi.logodesign.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Draws its stickers over its children, with a border and icons round the handling one. */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final PointF downPoint = new PointF();
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean doubleTapEnabled;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    /** Puts the sticker in the middle, scaled to fit half the view, and makes it the handling one. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /** The view as it looks, picture and stickers, without border and icons. */
    public Bitmap createBitmap() {
        Sticker handling = handlingSticker;
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handlingSticker = handling;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] corners = handlingSticker.getCorners(handlingSticker.getMatrix());
            canvas.drawLines(new float[]{corners[0], corners[1], corners[2], corners[3],
                    corners[2], corners[3], corners[6], corners[7],
                    corners[6], corners[7], corners[4], corners[5],
                    corners[4], corners[5], corners[0], corners[1]}, borderPaint);
            for (StickerIcon icon : icons) {
                icon.draw(canvas, corners[2 * icon.position], corners[2 * icon.position + 1]);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                currentIcon = findIcon(event.getX(), event.getY());
                if (currentIcon == null) {
                    handlingSticker = findSticker(event.getX(), event.getY());
                }
                if (handlingSticker != null) {
                    downMatrix.set(handlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (handlingSticker != null) {
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    currentIcon = null;
                }
                break;
        }
        invalidate();
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] corners = handlingSticker.getCorners(handlingSticker.getMatrix());
        for (StickerIcon icon : icons) {
            if (icon.contains(x - corners[2 * icon.position], y - corners[2 * icon.position + 1])) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    void removeHandlingSticker() {
        stickers.remove(handlingSticker);
        handlingSticker = null;
    }

    /** Scales the handling sticker about its centre by how far the finger has moved from it. */
    void zoomHandlingSticker(MotionEvent event) {
        float[] corners = handlingSticker.getCorners(downMatrix);
        float centerX = (corners[0] + corners[6]) / 2;
        float centerY = (corners[1] + corners[7]) / 2;
        float scale = (float) (Math.hypot(event.getX() - centerX, event.getY() - centerY)
                / Math.hypot(downPoint.x - centerX, downPoint.y - centerY));
        handlingSticker.getMatrix().set(downMatrix);
        handlingSticker.getMatrix().postScale(scale, scale, centerX, centerY);
    }
}
