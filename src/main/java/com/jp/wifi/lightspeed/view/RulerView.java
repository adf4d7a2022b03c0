/*
 * Draws a millimetre ruler along the top and left edges of the screen, with a vertical and a
 * horizontal marker line. Each line ends in a filled circle that shows the marker's reading in
 * centimetres. init turns one millimetre into pixels and prepares the paints. surfaceCreated runs
 * the first draw on a new thread. After that, touch events move the markers and call drawRuler
 * directly. drawRuler sets maxX and maxY, and the drag methods clamp against them, so dragging
 * only has real bounds after at least one full draw.
 */
package com.jp.wifi.lightspeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jp.wifi.lightspeed.R;

public class RulerView extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    public Paint tickPaint; // 刻度线画笔
    public Paint textPaint; // 刻度值画笔
    public Paint linePaint; // 线画笔
    /**
     * Pixels per physical millimetre on the display; each loop step in drawRuler is one
     * millimetre, so the tick index i counts millimetres.
     */
    public float xStep; // X轴步长（1毫米）
    public float yStep; // Y轴步长（1毫米）
    public float tickScale; // 当前刻度缩放比
    /**
     * Length of a full centimetre tick; every tick length is rulerTop multiplied by tickScale.
     */
    public float rulerTop; // 刻度线基准长度
    public float textSize; // 标尺文字大小
    public Context context; // 上下文
    /**
     * Position of the last tick drawn on the top ruler, written by drawRuler; it is 0 until the
     * first draw completes.
     */
    public float maxX; // X轴最大值
    public float maxY; // Y轴最大值
    /**
     * Pixel position of the zero tick on both rulers, so every reading is measured from here
     * rather than from the screen edge.
     */
    public float startOffset; // 起始点偏移量

    public float markerX; // 标尺指示值X轴位置
    public float markerY; // 标尺指示值Y轴位置
    /**
     * Whole millimetres from the zero tick, so 37 is shown as 3.7cm.
     */
    public int markerValueX; // 标尺指示值X轴对应的值，单位mm
    public int markerValueY; // 标尺指示值Y轴对应的值，单位mm
    public int screenWidth; // 屏幕宽度
    public int screenHeight; // 屏幕高度
    public float circleRadius; // 圆的半径
    public boolean isDraggingX = false; // 是否正在拖动X轴指针
    public boolean isDraggingY = false; // 是否正在拖动Y轴指针
    public float dragStartX; // 拖动起始X位置
    public float dragStartY; // 拖动起始Y位置

    public float hitDistanceX; // 触摸点到X轴指针的距离
    public float hitDistanceY; // 触摸点到Y轴指针的距离

    public RulerView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * 初始化
     */
    public final void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Radius of the two marker circles, 30dp converted to pixels.
        circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        xStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, metrics); // X轴步长
        yStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, metrics); // Y轴步长

        rulerTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics); // 刻度线基准长度
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics); // 标尺文字大小
        startOffset = textSize / 2;

        // Full display size from the window's metrics, not this view's measured size; the tick
        // loops and the marker placements are bounded by these values.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // 初始化画笔
        surfaceHolder = getHolder();
        // Registering the callback makes surfaceCreated fire, and that triggers the first draw.
        surfaceHolder.addCallback(this);

        tickPaint = new Paint();
        tickPaint.setColor(context.getResources().getColor(R.color.line_color)); // 设置线的颜色

        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.line_color)); // 设置线的颜色
        linePaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true); // 设置抗锯齿
        textPaint.setColor(context.getResources().getColor(R.color.line_color));  // 设置文字颜色

        // 初始化标尺指示值
        markerX = startOffset;
        markerY = startOffset;
        markerValueX = 0;
        markerValueY = 0;
    }

    /**
     * 渲染刻度尺
     */
    public static void drawOnThread(RulerView rulerView) {
        rulerView.drawRuler();
    }
    /**
     * Locks the surface canvas, clears it to white, draws both rulers and then the markers, and
     * posts the canvas in finally only if a canvas was obtained. Any exception during drawing is
     * swallowed.
     */
    public final void drawRuler() {
        // 渲染双刻度尺
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            canvas.drawColor(Color.WHITE); // 背景

            // 绘制上方的刻度尺
            float x = startOffset;
            // Steps one millimetre at a time while the tick is still left of screenWidth minus
            // startOffset.
            for (int i = 0; screenWidth - startOffset - x > 0; x += xStep, i++) {
                tickScale = ((i % 5 != 0) ? 0.5f : (((i & 1) == 0) ? 1f : 0.75f)); // 计算刻度高度：整厘米1.0倍，半厘米0.75倍，其余0.5倍
                // Labels only every 10 mm, as i/10 centimetres; for example, i = 20 gives "2".
                if ((i % 5) == 0 && (i & 1) == 0) {
                    // 整厘米刻度，展示刻度文本
                    String yText = String.valueOf(i / 10);
                    Rect boundss = new Rect();
                    float textWidth = textPaint.measureText(yText);
                    // The "0" label sits 15 px right of its tick and 80 px higher than the other
                    // labels, which are centred on their ticks.
                    if (yText.equals("0")) {
                        textPaint.getTextBounds(yText, 0, yText.length(), boundss);
                        canvas.drawText(yText, x + 15, rulerTop + textSize / 2f + boundss.height() - 80, textPaint);
                    } else {
                        textPaint.getTextBounds(yText, 0, yText.length(), boundss);
                        canvas.drawText(yText,x - textWidth / 2, rulerTop + textSize / 2f + boundss.height(), textPaint);
                    }

                }
                // 绘制刻度线
                RectF rect = new RectF();
                rect.left = x - 1;
                rect.top = 0;
                rect.right = x + 1;
                rect.bottom = 0 + rulerTop * tickScale;
                // Ticks for the first five millimetres are skipped, which leaves the corner where
                // the two rulers meet empty.
                if (i>= 5) {
                    canvas.drawRect(rect, tickPaint);
                }
            }
            // The loop exits after one extra step, so stepping back one xStep gives the last tick
            // actually drawn.
            maxX = x - xStep;

            // 绘制左侧刻度尺
            float y = startOffset;
            // This ruler stops 160 px above the bottom of the screen, so maxY ends up short of the
            // screen height.
            for (int i = 0; screenHeight - startOffset - y - 160 > 0; y += yStep, i++) {
                tickScale = (((i % 5) != 0) ? 0.5f : (((i & 1) == 0) ? 1f : 0.75f)); // 计算刻度高度：整厘米1.0倍，半厘米0.75倍，其余0.5倍
                if ((i % 5) == 0 && (i & 1) == 0) {
                    // 非0的整厘米刻度，展示刻度文本
                    String xText = String.valueOf(i / 10);
                    // Zero is not labelled here because the top ruler already shows it.
                    if (!xText.equals("0")) {
                        // 绘制刻度值
                        Rect boundsy = new Rect();
                        // measureText returns the label's width; half of it is added to y to
                        // roughly centre the label on its tick.
                        float textHeight = textPaint.measureText(xText);
                        textPaint.getTextBounds(xText, 0, xText.length(), boundsy);
                        canvas.drawText(xText, rulerTop + textSize / 2f, y + textHeight / 2, textPaint);
                    }
                }
                // 绘制刻度线
                RectF rect = new RectF();
                rect.left = 0;
                rect.top = y + 1;
                rect.right = rulerTop * tickScale + 0;
                rect.bottom = y - 1;
                if (i >= 5) {
                    canvas.drawRect(rect, tickPaint);
                }
            }
            maxY = y - yStep;

            // The markers are drawn after the ticks so they appear on top of them.
            drawMarkers (canvas);
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 绘制线和坐标点
     */
    public final void drawMarkers(Canvas canvas) {
        // Splits whole millimetres into centimetres and tenths; for example, 37 becomes "3" and
        // "7", which gives "3.7cm".
        String strX = String.valueOf(markerValueX / 10);
        String strX01 = String.valueOf(markerValueX % 10);
        String strY = String.valueOf(markerValueY / 10);
        String strY01 = String.valueOf(markerValueY % 10);
        strX = strX + "." + strX01 + "cm";
        strY = strY + "." + strY01 + "cm";
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.line_color)); // 设置线的颜色
        // 绘制竖直线
        canvas.drawLine(markerX, 0, markerX, screenHeight - circleRadius * 2 - 200, this.linePaint);
        // 绘制横向线
        canvas.drawLine(0, markerY, screenWidth - circleRadius * 2 - 30, markerY, this.linePaint);

        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.line_color)); // 设置圆的颜色
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setStyle(Paint.Style.FILL); // 设置填充样式

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true); // 设置抗锯齿
        textPaint.setColor(Color.WHITE);  // 设置文字颜色
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(strX);
        Rect boundsy = new Rect();
        textPaint.getTextBounds(strX, 0, strX.length(), boundsy);
        // 绘制X轴移动圆
        canvas.drawCircle(markerX, screenHeight - circleRadius - 200, circleRadius, paint);
        // 绘制X轴移动圆的指示值
        canvas.drawText(strX, markerX - textWidth / 2, screenHeight - circleRadius - 200 + boundsy.height() / 2, textPaint);

        // 绘制Y轴移动圆及其指示值（沿用X轴指示值的文字宽度和边界）
        canvas.drawCircle(screenWidth - circleRadius - 30, markerY, circleRadius, paint);
        canvas.drawText(strY, screenWidth - circleRadius - 30 - textWidth / 2, markerY + boundsy.height() / 2, textPaint);
    }

    // 设置标尺指示值位置和对应的里程长度，输入px
    public void setMarkerPosition(float x, float y) {
        markerX = x;
        markerY = y;
        markerValueX = Math.round((x - startOffset) / xStep);
        markerValueY = Math.round((y - startOffset) / yStep);
        drawRuler();
    }

    /**
     * onTouch事件响应，支持双指针拖动
     * @param event 事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each marker is hit-tested on its own, so a touch near the point where the lines cross
        // drags both markers at once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDragX(event.getX(), event.getY());
                startDragY(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                dragX(event.getX(), event.getY());
                dragY(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDragX(event.getX(), event.getY());
                endDragY(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Counts as a hit when the horizontal distance to the vertical line is at most 2·startOffset,
     * which equals textSize (15dp). The touch can be anywhere along the line's height.
     */
    public final void startDragX(float x, float y) {
        hitDistanceX = Math.abs(x - markerX);
        // 检查触摸点是否在标尺指示物周围
        if (hitDistanceX <= startOffset * 2) {
            dragStartX = x;
            isDraggingX = true;
        }
    }

    public final void startDragY(float x, float y) {
        hitDistanceY = Math.abs(y - markerY);
        // 检查触摸点是否在标尺指示物周围
        if (hitDistanceY <= startOffset * 2) {
            dragStartY = y;
            isDraggingY = true;
        }
    }

    /**
     * −1 marks that no X drag is active. Because endDragY also redraws, each finger release draws
     * the ruler twice.
     */
    public final void endDragX(float x, float y) {
        isDraggingX = false;
        dragStartX = -1;
        drawRuler(); // 重新绘制标尺
    }

    public final void endDragY(float x, float y) {
        isDraggingY = false;
        dragStartY = -1;
        drawRuler(); // 重新绘制标尺
    }

    /**
     * Moves the marker by the distance travelled since the last move event and then records the
     * finger as the new start, so the motion is incremental. Example: markerX 100, dragStartX 100,
     * finger at 130 gives 130; if maxX is 120, the marker is clamped to 120. The reading is then
     * recomputed from the clamped position.
     */
    public final void dragX(float x, float y) {
        if (isDraggingX) {
            float deltaX = x - dragStartX;
            markerX += deltaX;
            if (markerX < startOffset) {
                markerX = startOffset;
            } else if (markerX > maxX) {
                markerX = maxX;
            }
            markerValueX = Math.round((markerX - startOffset) / xStep);
            dragStartX = x;
            drawRuler();
        }
    }

    /**
     * Same incremental scheme as dragX, clamped between startOffset and maxY from the left ruler.
     */
    public final void dragY(float x, float y) {
        if (isDraggingY) {
            float deltaY = y - dragStartY;
            markerY += deltaY;
            if (markerY < startOffset) {
                markerY = startOffset;
            } else if (markerY > maxY) {
                markerY = maxY;
            }
            markerValueY = Math.round((markerY - startOffset) / yStep);
            dragStartY = y;
            drawRuler();
        }
    }

    /**
     * Only the first draw runs on a separate thread; later draws come from the thread that
     * delivers touch events.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        new Thread(){
            @Override
            public void run() {
                drawOnThread(RulerView.this);
            }
        }.start();
    }

    /**
     * Nothing is redrawn here when the surface size changes; the rulers keep using the display
     * metrics captured in init.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Nothing is released or stopped when the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
