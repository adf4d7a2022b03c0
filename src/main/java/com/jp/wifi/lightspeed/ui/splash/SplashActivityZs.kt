/*
 * Splash screen that makes the user accept the agreements before entering the app. initView first
 * refreshes the stored agreement URLs. It then continues at once if the user already agreed, or
 * shows AgreementDialog. Agreeing saves the status, calls the application's initUmeng and
 * continues. Declining finishes the activity. next() requests account info, reads the "index"
 * extra and, after a 5-second delay, opens MainActivityGS with that index and finishes. onDestroy
 * drops the pending delayed task, and Back is swallowed.
 */
package com.jp.wifi.lightspeed.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.app.GSMyApplication
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.ui.MainActivityGS
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSChannelUtil
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.callshow.getAccountInfro
import app.settings.AgreementStore

/**
 * 启动页
 */
class SplashActivityZs : GSBaseActivity() {

    /**
     * Filled from the launch intent in next and forwarded by openHome.
     */
    var index = 0
    private val mHandler = Handler()
    /**
     * Reads index when it runs, so it uses the value that next stored.
     */
    private val mGoMainTask: Runnable = object : Runnable {
        override fun run() {
            openHome(index)
        }
    }
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only calls next.
     */
    private fun checkAndRequestPermission() {
        next()
    }

    override fun setLayoutId(): Int  = R.layout.activity_splash_zs

    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the agreement check. On the network path the URLs are stored later, in the
        // background.
        getAgreementList()
        if (AgreementStore.getAgreementStatus()) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this@SplashActivityZs, object : AgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        // The status is saved before SDK init and navigation, so a later launch
                        // skips the dialog.
                        AgreementStore.setAgreementStatus(true)
                        (GSMyApplication.getContextDelegate() as GSMyApplication).initUmeng()
                        checkAndRequestPermission()
                    }

                    override fun onDelay() {
                        finish()
                    }

                })
        }
    }

    override fun initData() {

    }

    /**
     * Channels whose name contains "baidu" get fixed URLs under the four keys and make no network
     * call.
     */
    private fun getAgreementList() {
        val channel = GSChannelUtil.getChannel(this)
        //百度渠道写死
        if (channel.contains("baidu")) {
            GSMmkvUtil.set("privacy_agreement","https://h5.example/protocol-config/gswf/9cfebfd878394b0e96e6770720ffc6ab.html")
            GSMmkvUtil.set("user_agreement","https://h5.example/protocol-config/gswf/bf933897b4064542b9e9292e1b919f7c.html")
            GSMmkvUtil.set("sdk_list_agreement","https://h5.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            GSMmkvUtil.set("detailed_list_agreement","https://h5.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // On any exception nothing is stored, so previously saved URLs stay in place.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = GSRetrofitClient(1).service
                val result = apiService.getAgreementConfig()
                // Only a 200 result with data updates storage. Types map as follows: 1 to privacy,
                // 2 to user, 7 to sdk list, 8 to detailed list. Null items and other types are
                // skipped. If two entries share a type, the later one wins.
                if (result.code==200 && result.data!=null){
                    result.data?.forEach {
                        if (it?.protocolType == 1){
                            GSMmkvUtil.set("privacy_agreement",it.protocolUrl)
                        }
                        if (it?.protocolType == 2){
                            GSMmkvUtil.set("user_agreement",it.protocolUrl)
                        }
                        if (it?.protocolType == 7){
                            GSMmkvUtil.set("sdk_list_agreement",it.protocolUrl)
                        }
                        if (it?.protocolType == 8){
                            GSMmkvUtil.set("detailed_list_agreement",it.protocolUrl)
                        }
                    }
                }
            }catch (e:Exception){
            }
        }
    }


    fun next() {
        // The account info result is ignored by the empty callback.
        getAccountInfro { }
        // Defaults to 0 when the launch intent has no "index" extra.
        index = intent.getIntExtra("index", 0)
        mHandler.postDelayed(mGoMainTask, 5000)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Cancels mGoMainTask if the activity is destroyed within the 5 seconds, so MainActivityGS
        // is not started then.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun openHome(index: Int) {
        val intent = Intent(this@SplashActivityZs, MainActivityGS::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag",1)
        // The splash finishes right after starting the main screen, so Back from there does not
        // return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Requires a non-null event. Back is consumed, so the user cannot leave during the delay.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
