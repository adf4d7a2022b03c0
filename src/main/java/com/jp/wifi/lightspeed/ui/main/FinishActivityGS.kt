/*
 * Shows the result screen after a check. It reads the integer extra "from_statu" to pick the title
 * and result texts: 5 is the security check, and 6 is the speed test. The speed test reads its
 * bandwidth from GSSourceConfig, and getNet turns that value into a bandwidth tier. The screen
 * also sets up a vertical list backed by GSFinishAdapter. Both the back icon and the hardware back
 * key close the screen.
 */
package com.jp.wifi.lightspeed.ui.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.adapter.GSFinishAdapter
import com.jp.wifi.lightspeed.bean.GSFinishBean
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSStatusBarUtil

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import app.settings.GSSourceConfig

import com.chad.library.adapter.base.listener.OnItemChildClickListener

class FinishActivityGS : GSBaseActivity() {

    var cSFinishAdapter:GSFinishAdapter?=null
    /**
     * Each getter calls findViewById again on every access and caches nothing, so these may only
     * be read after the layout from setLayoutId is in place.
     */
    private val rl_com_title get() = findViewById<RelativeLayout>(R.id.rl_com_title)
    private val tv_common_title get() = findViewById<TextView>(R.id.tv_common_title)
    private val tv_finish_context get() = findViewById<TextView>(R.id.tv_finish_context)
    private val tv_style_ok get() = findViewById<TextView>(R.id.tv_style_ok)
    private val recycle_view get() = findViewById<RecyclerView>(R.id.recycle_view)
    private val iv_com_back get() = findViewById<ImageView>(R.id.iv_com_back)
    override fun setLayoutId(): Int {
        return R.layout.activity_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        GSStatusBarUtil.setPaddingSmart(this, rl_com_title)

        // Defaults to 1 when the extra is absent, which lands in the else branch and leaves the
        // texts as the layout defines them.
        val from_statu = intent.getIntExtra("from_statu",1)
        when(from_statu){
            5->{

                tv_common_title.text = "安全测试"
                tv_finish_context.text = "检测完成"
                tv_style_ok.text = "该网络未发生安全隐患"

            }
            6->{
                tv_common_title.text = "网络测速"
                // Shows the raw bandwidth value with a unit suffix, while the next line shows the
                // tier that getNet maps the same value to.
                tv_finish_context.text = GSSourceConfig.getInstance().bandwidth.toString()+"MB/S"
                tv_style_ok.text = "相当于"+getNet()+"MB带宽"

            }
            else->{

            }
        }

        var mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycle_view.layoutManager = mLayoutManager
        // Starts with an empty list, so nothing shows until data is added through the adapter.
        cSFinishAdapter = GSFinishAdapter(arrayListOf())
        recycle_view.adapter = cSFinishAdapter

        // The item at the clicked position is cast to GSFinishBean, so the adapter's data must
        // hold only that type.
        cSFinishAdapter!!.setOnItemChildClickListener(OnItemChildClickListener {
            quickAdapter, view, position ->
            var cSBaseBean = quickAdapter.data[position] as GSFinishBean
            when(view.getId()){
                R.id.tv_clean_app->{
                    var mItemId = cSBaseBean.itemId
                }
            }

        })
        iv_com_back.setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        finish()
                    }

                }
        )

        var ds = arrayListOf<GSFinishBean>()
        cSFinishAdapter?.addData(ds)
    }

    override fun initData() {

    }



    /**
     * The bands are half-open ranges on the bandwidth value; for example, 35 falls in [20,50) and
     * gives 200. Any value of 0 or less, or 150 and above, gives 0.
     */
    private fun getNet(): Int {
        var net = GSSourceConfig.getInstance().bandwidth
        return if(net>0&&net<10){
            50
        } else if(net>=10&&net<20){
            100
        } else if(net>=20&&net<50){
            200
        } else if(net>=50&&net<100){
            500
        } else if(net>=100&&net<150){
            1000
        } else{
            0
        }

    }

    /**
     * The back key is consumed here: it closes the screen and returns true, so the default back
     * handling never runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            finish()
            true
        } else super.dispatchKeyEvent(event)
    }
}
