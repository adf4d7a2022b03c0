/*
 * Shows a snapshot of device information: screen resolution, an estimated screen diagonal in
 * inches, uptime since boot, manufacturer, model and Android version. Every value is computed once
 * in initView, and nothing refreshes while the screen is open.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSDeviceUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil

import java.text.DecimalFormat
import kotlin.math.sqrt

/*
手机状态
 */
class PhoneStateActivityGS:GSBaseActivity()  {
    override fun initView(savedInstanceState: Bundle?) {
        GSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        GSStatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The resolution comes from system-wide metrics, while the diagonal uses the window
        // manager's display size, so the two sources can report different pixel counts.
        val dm = Resources.getSystem().displayMetrics
        findViewById<TextView>(R.id.tv_fbl).text = (dm.widthPixels.toString() +"×"+ dm.heightPixels)

        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // Pixels divided by dpi gives inches on each axis, and Pythagoras combines them; despite
        // its name, the variable holds inches. Example: 1080×2340 at 400 dpi gives 2.7 and 5.85,
        // and sqrt(7.29+34.2225) ≈ 6.44.
        val diagonalPixels: Double = sqrt(point.x.toDouble()/dm.xdpi * point.x/dm.xdpi + point.y.toDouble()/dm.ydpi * point.y/dm.ydpi)

        // The "#.0" pattern keeps one decimal, so 6.44 becomes "6.4IN".
        findViewById<TextView>(R.id.tv_size).text = DecimalFormat("#.0").format(diagonalPixels)+"IN"

        val times: Long = SystemClock.elapsedRealtime()//表示距离上次重新启动时经过的时间
        // Each unit is taken modulo the next larger one, and seconds are dropped. Example:
        // 90,061,000 ms gives d=1, h=25%24=1 and m=1501%60=1.
        val m = (times / 60000).toInt()%60
        val h =  (times / 3600000).toInt()%24
        val d = (times / 86400000).toInt()
        findViewById<TextView>(R.id.tv_clock_time).text = d.toString()+"天" +h+"小时"+ m+"分钟"


        findViewById<TextView>(R.id.tv_mau).text = GSDeviceUtils.getManufacturer().toString()
        findViewById<TextView>(R.id.tv_modle).text = GSDeviceUtils.getModel().toString()
        // RELEASE is the user-visible version string rather than the API level.
        findViewById<TextView>(R.id.tv_version).text = Build.VERSION.RELEASE.toString()
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_state_gs
    }
}
