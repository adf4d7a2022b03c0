/*
 * Collects styled text for one TextView. append records where the newest piece starts, each style
 * call spans from there to the current end, and create installs the text. create must come last
 * for anything to appear.
 */
package com.jp.wifi.lightspeed.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/** Builds styled text piece by piece; each style applies to the last appended piece. */
class GSSpanUtils private constructor(private val textView: TextView) {

    companion object {
        @JvmStatic
        fun with(textView: TextView): GSSpanUtils = GSSpanUtils(textView)
    }

    private val builder = SpannableStringBuilder()
    /**
     * Offset where the newest piece begins; styles run from here to the builder's end.
     */
    private var start = 0
    private var clickable = false

    fun append(text: CharSequence): GSSpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): GSSpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): GSSpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickable = true
        return this
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        // Without LinkMovementMethod, ClickableSpans are drawn but never receive taps.
        if (clickable) textView.movementMethod = LinkMovementMethod.getInstance()
        return builder
    }
}
