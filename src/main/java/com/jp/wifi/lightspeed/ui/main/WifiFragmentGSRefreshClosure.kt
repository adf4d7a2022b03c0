/*
 * Plays a rotate animation on the refresh icon and reloads the fragment's Wi-Fi list once that
 * animation finishes, so the reload always waits for the full animation to play out.
 */
package com.jp.wifi.lightspeed.ui.main

import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.GSRxUtils

class WifiFragmentGSRefreshClosure(private val fragment: WifiFragmentGS) : GSRxUtils.OnEvent {
    override fun onEventClick() {
        // animation played on the refresh icon before reloading the list
        val animation = AnimationUtils.loadAnimation(fragment.context, R.anim.gs_rotate_refresh)
        val lin = LinearInterpolator() //设置动画匀速运动
        animation.interpolator = lin
        // The `!!` throws if the fragment has no view, for example when the click arrives after
        // its view is destroyed.
        val imageView: ImageView = fragment.view!!.findViewById(R.id.iv_wifi_refresh)
        imageView.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            // The list is fetched only here, so a cancelled or interrupted animation may never
            // trigger the reload.
            override fun onAnimationEnd(p0: Animation?) {
                Log.e("wifi list ", "animation end")
                fragment.getWifiList()
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
    }
}
