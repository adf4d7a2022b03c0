/*
 * Shows an about screen with a fixed title and the app version name prefixed with "V", for example
 * "V1.2". The status-bar padding and dark mode are applied to the top bar, and the back icon
 * closes the screen.
 */
package com.jp.wifi.lightspeed.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSAppUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil

class AboutUsActivityGS : GSBaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun initData() {
        val mRlTop = findViewById<RelativeLayout>(R.id.rl_top)
        GSStatusBarUtil.setPaddingSmart(this, mRlTop)
        GSStatusBarUtil.darkMode(this)
        // The title and version texts are set in initData, while the back click is wired in
        // initView.
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<TextView>(R.id.tv_version).text = "V" + GSAppUtils.getAppVersionName()


    }

    override fun setLayoutId() = R.layout.gs_ys_activity_about

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
