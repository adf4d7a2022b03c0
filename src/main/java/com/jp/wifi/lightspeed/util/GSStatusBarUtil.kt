/*
 * Supports screens drawn behind a transparent status bar. darkMode lets the layout extend under
 * the bar, and setPaddingSmart pushes a view's content below it using the platform's
 * status_bar_height dimension.
 */
package com.jp.wifi.lightspeed.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object GSStatusBarUtil {

    /** Adds the status bar's height to the view's top padding and height, for screens drawn under it. */
    fun setPaddingSmart(context: Context, view: View) {
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height grows, since MATCH_PARENT and WRAP_CONTENT are negative and stay as
        // they are. Each call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    fun darkMode(activity: Activity) = darkMode(activity, true)

    /** A transparent status bar with dark (or light) icons. */
    fun darkMode(activity: Activity, dark: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Lets content lay out under the status bar, with insets kept stable when the system bars
        // change.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // This flag draws dark icons, suited to light backgrounds.
        if (dark) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the dimension is not found, so nothing shifts.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
