/*
 * Keeps eight hearts as parallel x, y and speed arrays and draws one shared heart Path at each
 * position. setDisplay must come before prepare, because prepare sizes the path from density and
 * spreads the start points over width and height. start must come before update, which does
 * nothing until then. Each update moves every heart up by its own speed and requests a redraw, and
 * onDraw only reads the arrays.
 */
package com.ralrelia.cardmaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Hearts that float up over the home screen, one small step on every update(). It takes no
 * touches, so the views under it stay tappable.
 */
public class HeartView extends View {
    private static final int HEART_COUNT = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private final Random random = new Random();
    private float[] heartX = new float[HEART_COUNT];
    private float[] heartY = new float[HEART_COUNT];
    private float[] speed = new float[HEART_COUNT];
    private int width;
    private int height;
    private float density;
    private float size;
    private boolean started = false;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FF4081);
    }

    public void setDisplay(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    // 生成心形和每颗心的起点、速度
    public void prepare() {
        // Heart size is 24 dp in pixels; at density 2 it is 48 px.
        size = 24 * density;
        heart.reset();
        heart.moveTo(size / 2, size);
        heart.cubicTo(-size / 2, size / 3, size / 6, -size / 4, size / 2, size / 4);
        heart.cubicTo(5 * size / 6, -size / 4, 3 * size / 2, size / 3, size / 2, size);
        for (int i = 0; i < HEART_COUNT; i++) {
            // Start x falls in [0, width - size), and start y anywhere in [0, height).
            heartX[i] = random.nextFloat() * (width - size);
            heartY[i] = random.nextFloat() * height;
            // Each heart moves 0.5 to 1.5 dp per update, so they drift at different rates.
            speed[i] = (0.5f + random.nextFloat()) * density;
        }
    }

    public void start() {
        started = true;
    }

    // 每次定时器消息上移一小步，移出顶部后从底部重新出现
    public void update() {
        if (!started) {
            return;
        }
        for (int i = 0; i < HEART_COUNT; i++) {
            heartY[i] -= speed[i];
            // A heart is recycled only after y passes -size, which keeps it from jumping back to
            // the bottom while it still sits near the top edge.
            if (heartY[i] < -size) {
                heartY[i] = height;
                heartX[i] = random.nextFloat() * (width - size);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < HEART_COUNT; i++) {
            canvas.save();
            canvas.translate(heartX[i], heartY[i]);
            canvas.drawPath(heart, paint);
            canvas.restore();
        }
    }
}
