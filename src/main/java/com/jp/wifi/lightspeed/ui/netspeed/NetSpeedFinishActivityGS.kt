/*
 * Shows one saved GSNetSpeedBean passed in the netspeetbean intent extra, below a padded status
 * bar with light font; the back icon finishes the screen.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.view.NumberAnimTextView
import java.io.Serializable

class NetSpeedFinishActivityGS: GSBaseActivity() {
    override fun setLayoutId() = R.layout.activity_net_speed_finish

    override fun initView(savedInstanceState: Bundle?) {
        val viewTopTop = findViewById<LinearLayout>(R.id.rl_main_top)
        // Pads the top bar so it clears the status bar before ImmersionBar applies the light
        // status-bar font.
        GSStatusBarUtil.setPaddingSmart(this, viewTopTop)
        val of: ImmersionBar = ImmersionBar.with(this)
        of.statusBarDarkFont(false)
        of.init()
        // getSerializableExtra returns null when the extra is absent, and reStart treats that as
        // nothing to show.
        reStart(intent.getSerializableExtra("netspeetbean"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * Without the extra, the layout's own text stays; any other Serializable type makes the cast
     * throw ClassCastException.
     */
    private fun reStart(serializable: Serializable?) {
        if (serializable == null) {
            return
        }
        val bean: GSNetSpeedBean = serializable as GSNetSpeedBean
        //刷新页面
        findViewById<TextView>(R.id.tv_wifi_name).setText(bean.wifiName)
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText(bean.upSpeed)
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setText(bean.downSpeed)
        findViewById<NumberAnimTextView>(R.id.tv_nds).setText(bean.nds)
        findViewById<TextView>(R.id.tv_create_time).setText(bean.createTime)
        findViewById<TextView>(R.id.tv_device_model).setText(bean.deviceName)
    }

    override fun initData() {
    }


}
