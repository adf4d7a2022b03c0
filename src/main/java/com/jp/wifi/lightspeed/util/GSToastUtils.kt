/*
 * Shows toasts with the application context from any thread, routing each through GSThreadUtils so
 * the Toast is created on the main thread.
 */
package com.jp.wifi.lightspeed.util

import android.widget.Toast
import com.jp.wifi.lightspeed.app.GSMyApplication

object GSToastUtils {
    fun showShort(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence, duration: Int) {
        GSThreadUtils.runOnUiThread { Toast.makeText(GSMyApplication.getContext(), text, duration).show() }
    }
}
