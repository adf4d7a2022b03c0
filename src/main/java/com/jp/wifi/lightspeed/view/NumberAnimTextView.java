/*
 * Counts a TextView's text from one decimal number to another, using BigDecimal so the shown
 * digits keep the inputs' precision. setRange parses both numbers, drops any running animator and
 * posts the work to the view's queue. There, a 0-to-1 ValueAnimator drives an update listener that
 * writes each intermediate value plus the postfix. Duration is read when the posted work runs, and
 * the postfix on each frame.
 */
package com.jp.wifi.lightspeed.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts from one number to another over its duration, keeping the inputs' decimal places and
 * adding a postfix; the end listener is told when the count is done.
 */
public class NumberAnimTextView extends AppCompatTextView {
    private long duration = 2000;
    private String postfixString = "";
    private OnEndListener onEndListener;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString == null ? "" : postfixString;
    }

    public void setOnEndLisenter(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    /** Counts from one number to the other; the count starts once the current calls are done. */
    public void setRange(String from, String to) {
        final BigDecimal start = new BigDecimal(from);
        final BigDecimal end = new BigDecimal(to);
        // The wider of the two scales is used throughout; for example, "0" to "12.50" gives scale
        // 2, so every frame shows two decimals.
        final int scale = Math.max(start.scale(), end.scale());
        if (animator != null) {
            // Listeners are removed before cancel, because cancel raises onAnimationEnd, which
            // would otherwise write the old end value and notify the end listener.
            animator.removeAllListeners();
            animator.cancel();
        }
        post(() -> {
            // A call made before an earlier posted run executes finds no animator yet, so the
            // check is repeated here to stop the animator that run created.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                // Value is start + (end − start) × fraction; for example, fraction 0.5 from 0 to
                // 12.50 gives 6.250, which is shown as 6.25.
                BigDecimal value = start.add(end.subtract(start).multiply(new BigDecimal(Float.toString(a.getAnimatedFraction()))));
                setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setText(end.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString);
                    if (onEndListener != null) {
                        onEndListener.onEndListener();
                    }
                }
            });
            animator.start();
        });
    }

    public interface OnEndListener {
        void onEndListener();
    }
}
