/*
 * Inflates a layout using this group's layout params, leaving attachment to the caller.
 */
package app.ui.view.inflate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.getItemView(layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
