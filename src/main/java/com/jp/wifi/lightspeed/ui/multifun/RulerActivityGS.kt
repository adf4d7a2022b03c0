/*
 * Shows a ruler screen with a back button and places the RulerView marker at the centre of the
 * default display.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.view.RulerView

/*
尺子
 */
class RulerActivityGS : GSBaseActivity()  {
    override fun initView(savedInstanceState: Bundle?) {

        GSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        GSStatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val display = (getSystemService(WINDOW_SERVICE) as WindowManager)
        // Integer division happens before the conversion to float, so an odd width of 1081 gives
        // 540f, and 1080×2340 gives 540f, 1170f.
        findViewById<RulerView>(R.id.rulerView)
            .setMarkerPosition((display.defaultDisplay.width / 2).toFloat(),(display.defaultDisplay.height / 2).toFloat())
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_ruler_gs
    }
}
