/*
 * Draws a speed gauge: a 240° ring with a translucent white sweep gradient, nine labels on a
 * non-linear 0 to 100 scale, and a needle. setCreditValue divides its input by 1024 and animates
 * creditValue over 300 ms. Each animation frame invalidates the view, and onDraw turns the current
 * value into an angle measured from the ring's start with mapValueToPosition. That angle picks
 * each label's colour and rotates the needle. onMeasure must run before drawing, because it sets
 * the centre, arcRect, textRect and radius that onDraw and labelPosition read.
 */
package com.jp.wifi.lightspeed.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpeedTestView extends View {

    static {
        Color.parseColor("#ff5894f0");
    }


    public static final int whiteColor = Color.parseColor("#ffffff");


    /**
     * Canvas angles run clockwise from 3 o'clock, so the ring starts at lower left (150°), ends at
     * lower right (150 + 240 = 390, i.e. 30°) and stays open at the bottom.
     */
    public int startAngle = 150;  // 起始角度
    public int sweepAngle = 240;   // 扫过的总角度


    public int tickColor;

    public int[] gradientColors;
    /**
     * Degrees kept free at each end of the scale; mapValueToPosition spreads the labels over
     * sweepAngle - 2 * startOffset.
     */
    public int startOffset = 1;

    public String[] labels;


    public Paint arcPaint, textPaint;
    public RectF arcRect;
    public RectF innerRect;
    public Path pointerPath;

    public int ringWidth;  // 圆环宽度
    public int tickWidth;  // 刻度宽度

    public float centerX, centerY;  // 圆心坐标

    public float padding;
    public int maxPadding;

    public RectF textRect;
    public int radius;

    public int minValue = 0;
    /**
     * Value currently shown, in label units (already divided by 1024); the animator rewrites it on
     * every frame.
     */
    public float creditValue = 0;

    public ValueAnimator animator;

    public SimpleDateFormat mFormat;

    public SpeedTestView(Context context) {
        this(context, null);
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dpToPx(93);
        dpToPx(93);
        tickColor = Color.parseColor("#1affffff");
        Color.parseColor("#ffffffff");

        gradientColors = new int[]{0x4BFFFFFF, 0xB3FFFFFF};
        labels = new String[]{"0", "1", "2", "5", "10", "25", "50", "75", "100"};
        initPaints();
    }

    //获取当前时间
    private String getFormatTimeStr() {
        // The formatter is created on first use and reused; the result prefixes today's date in
        // yyyy-MM-dd form with a Chinese label.
        if (mFormat == null) {
            mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        return String.format("评估时间:%s", mFormat.format(new Date()));
    }


    /**
     * Turns a clockwise canvas angle into the counterclockwise angle labelPosition expects; for
     * example canvas 270 (straight up) becomes 90.
     */
    public final double invertAngle(double originalAngle) {
        return 360 - originalAngle;
    }

    // 映射值到角度
    public final float mapValueToPosition(float value) {
        // 检查输入值是否在范围内
        if (value <= 0) {
            // Zero or negative values pin the needle to angle 0, one startOffset before the "0"
            // label.
            return 0f;
        }

        // 已知的角度点
        double angle0 = startOffset;
        // Each of the 8 segments gets (sweepAngle - 2 * startOffset) / 8 degrees with integer
        // division: (240 - 2) / 8 = 29, so the labels sit at 1, 30, 59, 88, 117, 146, 175 and 204
        // degrees from the ring start.
        double angle1 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 1;
        double angle2 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 2;
        double angle5 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 3;
        double angle10 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 4;
        double angle25 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 5;
        double angle50 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 6;
        double angle75 = startOffset + ((sweepAngle - startOffset * 2) / 8) * 7;

        // 根据值所在的区间，计算角度
        if (value <= 1) {
            // Each segment interpolates linearly. For example, value 3 falls in the 2 to 5
            // segment: fraction (3 - 2) / 3 ≈ 0.333, giving 59 + 29 * 0.333 ≈ 68.7.
            double fraction = value / 1.0;
            return (float) (angle0 + (angle1 - angle0) * fraction);
        } else if (value <= 2) {
            double fraction = (value - 1) / (2 - 1);
            return (float) (angle1 + (angle2 - angle1) * fraction);
        } else if (value <= 5) {
            double fraction = (value - 2) / (5 - 2.0);
            return (float) (angle2 + (angle5 - angle2) * fraction);
        } else if (value <= 10) {
            double fraction = (value - 5) / (10 - 5.0);
            return (float) (angle5 + (angle10 - angle5) * fraction);
        } else if (value <= 25) {
            double fraction = (value - 10) / (25 - 10.0);
            return (float) (angle10 + (angle25 - angle10) * fraction);
        } else if (value <= 50) {
            double fraction = (value - 25) / (50 - 25.0);
            return (float) (angle25 + (angle50 - angle25) * fraction);
        } else if (value <= 75) {
            double fraction = (value - 50) / (75 - 50.0);
            return (float) (angle50 + (angle75 - angle50) * fraction);
        } else if (value <= 100) {
            double fraction = (value - 75) / (100 - 75.0);
            // The last segment reuses the 50 to 75 step width, so value 100 maps to 204 + 29 =
            // 233.
            return (float) (angle75 + (angle75 - angle50) * fraction);
        } else {
            //其它情况直接返回SweepAngle
            return sweepAngle - startOffset*2;
        }
    }


    public final int dpToPx(int dp) {
        // Uses the system display metrics rather than the view's context and truncates to int; at
        // density 2.75, 8 dp gives 22 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    public final int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    public final PointF labelPosition(double angle, String label) {
        float newX, newY;
        Rect textBounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        // The point is the centre of textRect plus radius along the angle, with y subtracting the
        // sine because canvas y grows downward. Each branch picks the sign of x for its quadrant.
        // Negative angles fall to the last branch, as with -26 for the rightmost label "100".
        if (angle <= 90 && angle >= 0) {
            // 第一象限
            newX = textRect.left + textRect.width() / 2 + (float) Math.abs(Math.cos(Math.toRadians(angle)) * radius);
            // textRect is square, so width() / 2 also serves as its vertical half-size.
            newY = textRect.top + textRect.width() / 2 - (float) (Math.sin(Math.toRadians(angle)) * radius);

        } else if (angle > 90 && angle <= 180) {
            // 第二象限
            // 计算新坐标
            newX = textRect.left + textRect.width() / 2 - (float) Math.abs(Math.cos(Math.toRadians(angle)) * radius);
            newY = textRect.top + textRect.width() / 2 - (float) (Math.sin(Math.toRadians(angle)) * radius);
        } else if (angle > 180 && angle <= 270) {
            // 第三象限
            newX = textRect.left + textRect.width() / 2 - (float) Math.abs(Math.cos(Math.toRadians(angle)) * radius);
            newY = textRect.top + textRect.width() / 2 - (float) (Math.sin(Math.toRadians(angle)) * radius);
        } else {
            // 第四象限
            newX = textRect.left + textRect.width() / 2 + (float) Math.abs(Math.cos(Math.toRadians(angle)) * radius);
            newY = textRect.top + textRect.width() / 2 - (float) (Math.sin(Math.toRadians(angle)) * radius);
        }
        // drawText positions by baseline, so adding the text height makes the label hang below the
        // computed point instead of resting on it.
        newY += textBounds.height();

        return new PointF(newX, newY);
    }

    public final void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ringWidth = dpToPx(8);  // Ring width元数据对应的
        tickWidth = dpToPx(1);  // Tick width元数据对应的

        // 初始化圆环画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(tickColor);
        // Centre alignment makes the x returned by labelPosition the label's horizontal middle.
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(dpToPx(10));


        arcRect = new RectF();
        innerRect = new RectF();
        pointerPath = new Path();
        textRect = new RectF();
    }

    /**
     * Returns the scaled value, which may be an intermediate animation value.
     */
    public double getCreditValue() {
        return creditValue;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from invalidating the view after it leaves the window.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制圆环
        arcPaint.setColor(whiteColor);  // 定义圆环颜色
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);  // 圆环宽度

        // A SweepGradient starts at 3 o'clock and runs clockwise. Rotating it by startAngle - 1
        // (149°) makes the fainter colour begin just before the ring start and brighten along the
        // ring.
        SweepGradient shader = new SweepGradient(
                centerX,
                centerY,
                gradientColors,
                null
        );
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle - 1, centerX, centerY);
        shader.setLocalMatrix(matrix);
        arcPaint.setShader(shader);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        float pointerPosition = mapValueToPosition(creditValue);

        arcPaint.setAlpha(255);
        arcPaint.setColor(whiteColor);

        // Span covered by the labels, 238 with the defaults.
        int drawSweepAngle = sweepAngle - startOffset * 2;

        arcPaint.setStrokeWidth(tickWidth);
        arcPaint.setShader(null);
        canvas.save();

        arcPaint.setStyle(Paint.Style.FILL);
        int val1 = drawSweepAngle/8;
        float temp = 0;

        //绘制顶部数字
        textPaint.setColor(pointerPosition > sweepAngle / 2f ? Color.WHITE : whiteColor);
        // invertAngle(270) = 90, which places "10" straight above the centre.
        PointF position = labelPosition(invertAngle(270), labels[4]);
        canvas.drawText(labels[4], position.x, position.y, textPaint);


        // 绘制左侧数字
        for (int i = 0; i < 4; i++) {
            // The threshold equals label i's mapped angle (1, 30, 59, 88), matching
            // mapValueToPosition, so the pointer is compared with that label's own position.
            temp = (float) (val1*i + startOffset);
            arcPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(pointerPosition >= temp ? Color.WHITE : whiteColor);
            String text = labels[i];
            // Left labels sit at canvas angles 270 - (4 - i) * 29; for "0" that is 154, passed on
            // as 206.
            PointF position2 = labelPosition(invertAngle(270 - (4 - i) * val1), text);
            canvas.drawText(text, position2.x, position2.y, textPaint);
        }


        canvas.restore();

        // 绘制右侧数字
        canvas.save();
        // Right thresholds step 29 from half the sweep: 149, 178, 207, 236.
        temp = sweepAngle / 2f;
        for (int i = 0; i < 4; i++) {
            temp = (float) (temp + val1);
            textPaint.setColor(pointerPosition >= temp ? Color.WHITE : whiteColor);

            String text = labels[5 + i];
            // Canvas angles 299, 328, 357 and 386 become 61, 32, 3 and -26.
            PointF pos2 = labelPosition(invertAngle(val1 * (i + 1) + 270), text);
            canvas.drawText(text, pos2.x, pos2.y, textPaint);
        }


        canvas.restore();


        canvas.save();

        // The needle is built pointing straight up (canvas 270°). Rotating by position - 120 puts
        // position 0 at 150°, the ring start, and 240 at 30°, the ring end.
        canvas.rotate(pointerPosition - sweepAngle / 2f, centerX, centerY);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.WHITE);
        pointerPath.reset();
        // The tip is 63 dp above the centre; the path is a thin quad whose base on the centre line
        // is 8 dp wide.
        pointerPath.moveTo(centerX, centerY - dpToPx(63));

        // 构建箭头
        pointerPath.rLineTo(-dpToPx(3), 0);
        pointerPath.rLineTo(-dpToPx(3), dpToPx(63));
        pointerPath.rLineTo(dpToPx(8), 0);
        pointerPath.rLineTo(-dpToPx(3), -dpToPx(63));
        pointerPath.close();

        canvas.drawPath(pointerPath, arcPaint);
        arcPaint.setShader(null);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Setting all four paddings to the largest one keeps the dial centred inside equal
        // margins.
        maxPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(maxPadding, maxPadding, maxPadding, maxPadding);
        padding = maxPadding;

        Math.abs(textPaint.getFontMetrics().top);

        int textPaddingTop = dpToPx(10);

        // 最小宽度和最小高度
        int minSize = dpToPx(220);

        // resolveSize yields 220 dp unless the parent's spec forces another width.
        int measuredWidth = resolveSize(minSize, widthMeasureSpec);

        int innerSize = (measuredWidth - maxPadding * 2) / 2;

        // 设置视图的测量尺寸
        setMeasuredDimension(measuredWidth, measuredWidth - dpToPx(50));

        // 获取视图的宽度和高度
        centerX = getMeasuredWidth() / 2.0f;  // 圆心 x 坐标
        // Both centre coordinates come from the width, so the circle fits a width-sized square.
        // The height of width - 50 dp cuts off part of the open bottom of that square.
        centerY = getMeasuredWidth() / 2.0f;

        // 设置外部圆环的矩形区域（考虑 padding 和 ringWidth）
        arcRect.set(
                padding + ringWidth / 2,
                padding + ringWidth / 2,
                getMeasuredWidth() - padding - ringWidth / 2,
                getMeasuredWidth() - padding - ringWidth / 2
        );

        // 设置内部圆环（内层圆环）的矩形区域
        innerRect.set(
                padding + ringWidth,
                padding + ringWidth,
                getMeasuredWidth() - padding - ringWidth,
                getMeasuredWidth() - padding - ringWidth
        );

        // 设置显示在 view 内的文字的大小
        arcPaint.setTextSize(spToPx(10));


        // 设置外部矩形的位置
        textRect.set(
                padding + ringWidth / 2 + dpToPx(25),  // 留一点 padding
                padding + ringWidth / 2+dpToPx(25),  // 根据 padding 和 ringWidth 调整位置
                getMeasuredWidth() - padding - ringWidth / 2 - dpToPx(25),
                getMeasuredWidth() - padding - ringWidth / 2 - dpToPx(25)
        );
        // Example: at 220 dp wide with no padding, textRect spans 29 dp to 191 dp, so labels sit
        // on a circle of radius 81 dp inside the ring.
        radius = (int) (textRect.width() / 2);
    }


    public void setCreditValue(float creditValue) {
        // The comparison uses the scaled value; an input of 5120 becomes 5.0 on the label scale.
        if (this.creditValue == (float) (creditValue / 1024.0)) return;
        // minValue is checked against the raw input, before scaling.
        if (creditValue < minValue) return;
        // Starting from the current field, which may be mid-animation, lets a new animation
        // continue from where the needle is shown instead of jumping.
        float start = (float) (this.creditValue);
        creditValue = (float) (creditValue / 1024.0);
        float end = creditValue;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        int duration = 300;

        // The static ofFloat inherited from ValueAnimator is used, with the default interpolator.
        animator = ObjectAnimator.ofFloat(start, end)
                .setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and invalidates the view, so onDraw
                // repaints with it.
                SpeedTestView.this.creditValue = (float) animation.getAnimatedValue();
                SpeedTestView.this.invalidate();
            }
        });
        animator.start();
    }
}
