/*
 * A hue picker. The bar is painted with a horizontal gradient from red through the hues and back
 * to red, a white thumb marks the last touch, and each touch reports the colour under it to the
 * listener. The gradient is rebuilt whenever the size changes so it spans the full width, and
 * position links the drawing to the reported colour.
 */
package com.jp.wifi.lightspeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A hue bar: touching it picks a colour, reported as six hex digits (rrggbb). */
public class GradientColorSeekBar extends View {
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch point as a fraction of the width, from 0 to 1; it starts at 0, the left edge.
     */
    private float position;
    private OnSelectColorListener listener;

    public GradientColorSeekBar(Context context) {
        this(context, null);
    }

    public GradientColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnselectColorListener(OnSelectColorListener listener) {
        this.listener = listener;
    }

    /** The colour at a fraction (0-1) of the bar, as rrggbb. */
    private static String colorAt(float fraction) {
        float hue = Math.max(0f, Math.min(1f, fraction)) * 360f;
        // hue % 360 maps the right end (360) back to red, matching the gradient's last stop. For
        // example, fraction 0.5 gives hue 180, which is cyan, reported as 00ffff.
        int color = Color.HSVToColor(new float[]{hue % 360f, 1f, 1f});
        return String.format("%06x", color & 0xFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        canvas.drawRect(0, h * 0.3f, getWidth(), h * 0.7f, barPaint);
        canvas.drawCircle(position * getWidth(), h / 2f, h / 2.5f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a zero width the fraction below is undefined, so touches are ignored before layout.
        if (getWidth() == 0) {
            return false;
        }
        // Every touch event, moves included, updates the position, so dragging reports a stream of
        // colours.
        position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        invalidate();
        if (listener != null) {
            listener.onSelectColorChanged(this, colorAt(position));
        }
        return true;
    }

    public interface OnSelectColorListener {
        void onSelectColorChanged(View view, String color);
    }
}
