/*
 * Blinks while attached by toggling alpha between 1 and 0.2 every 500 ms, and colours itself by
 * type. The colour passed to setTextColor is kept, so setTypee can re-derive the background and
 * text colours from it at any time.
 */
package com.jp.wifi.lightspeed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The big subtitle: type 1 fills the banner with the text colour and shows the text in its inverse,
 * type 2 shows the coloured text itself; either way the text flashes.
 */
public class FlashTextView extends AppCompatTextView {
    private static final long FLASH_MS = 500;

    private int typee = 1;
    private int chosenColor = 0xFF000000;
    private final Runnable flash = new Runnable() {
        @Override
        public void run() {
            setAlpha(getAlpha() > 0.5f ? 0.2f : 1f);
            // Reschedules itself, so the blinking continues until the callback is removed on
            // detach.
            postDelayed(this, FLASH_MS);
        }
    };

    public FlashTextView(Context context) {
        super(context);
    }

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTypee() {
        return typee;
    }

    public void setTypee(int typee) {
        this.typee = typee;
        applyType();
    }

    @Override
    public void setTextColor(int color) {
        chosenColor = color;
        super.setTextColor(color);
        applyType();
    }

    private void applyType() {
        if (typee == 1) {
            setBackgroundColor(chosenColor);
            // Inverts the RGB and forces full alpha; for example, 0xFF2C88EA becomes 0xFFD37715.
            super.setTextColor(0xFF000000 | ~chosenColor);
        } else {
            // Any type other than 1 is treated as type 2.
            setBackgroundColor(0);
            super.setTextColor(chosenColor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(flash, FLASH_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-rescheduling callback so it does not keep running after detach.
        removeCallbacks(flash);
        super.onDetachedFromWindow();
    }
}
