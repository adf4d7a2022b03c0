/*
 * Draws a battery icon sized to the view: a rounded outline, a cap on the right and an inner bar
 * whose width follows the level. setProgress clamps and redraws, and every size is derived from
 * the bounds in onDraw.
 */
package com.jp.wifi.lightspeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to the charge level (0-100). */
public class BatteryPower3View extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public BatteryPower3View(Context context) {
        this(context, null);
    }

    public BatteryPower3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);
        outlinePaint.setColor(Color.parseColor("#333333"));
        fillPaint.setColor(Color.parseColor("#2C88EA"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cap takes the right 6% of the width. For example, at 200 px wide it is 12 px, so the
        // body ends at 188.
        float capWidth = getWidth() * 0.06f;
        float bodyRight = getWidth() - capWidth;
        // Inset by 2 px, half the 4 px stroke, so the outline is not clipped at the view's edges.
        rect.set(2f, 2f, bodyRight - 2f, getHeight() - 2f);
        canvas.drawRoundRect(rect, 8f, 8f, outlinePaint);
        canvas.drawRect(bodyRight, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, fillPaint);
        // The fill sits 6 px inside the body. With bodyRight at 188 and progress at 50, it spans
        // from 6 to 94.
        rect.set(6f, 6f, 6f + (bodyRight - 12f) * progress / 100f, getHeight() - 6f);
        canvas.drawRect(rect, fillPaint);
    }
}
