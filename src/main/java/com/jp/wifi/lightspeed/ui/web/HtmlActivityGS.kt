/*
 * Shows one of four agreement pages in a WebView, where the "url" extra names which agreement to
 * show rather than giving an address. onCreate sets the layout and status bar, then initData reads
 * the extras, and initViewsAndEvents sets up the WebView and picks the load path. Type 0 always
 * refreshes the agreement addresses first. Any other type uses the address stored in GSMmkvUtil
 * and refreshes only when that is empty. getAgreementList writes the addresses under four keys and
 * then calls loadWebView, which reads them back by the key in mUrl; agreementJob is the background
 * fetch that onDestroy cancels.
 */
package com.jp.wifi.lightspeed.ui.web

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSChannelUtil
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HtmlActivityGS : AppCompatActivity() {

    // 初始标题
    var mInitTitle = ""

    // 访问的地址
    open var mUrl: String? = null

    /**
     * 0 forces getAgreementList before loading; any other value tries the stored address first.
     */
    var mType: Int = 0

    open fun setLayoutId(): Int {
        return R.layout.lj_activity_html
    }

    /**
     * Each page title the WebView reports replaces the header text in tv_title.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.tv_title)!!.text = title
        }
    }

    val webClien: WebViewClient = object : WebViewClient() {}

    /**
     * Must run before any loadUrl, since the clients and JavaScript setting apply only to loads
     * made after they are set; initViewsAndEvents calls it before either load path.
     */
    private fun initWebView() {
        val settings: WebSettings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true //webview 加载js
        findViewById<WebView>(R.id.webView).webViewClient = webClien//显示网页
        findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient//辅助webview处理JavaScript的对话框，网站图标，网站标题等等

        // With no cache, each open fetches the agreement page again.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE//不使用缓存
        settings.setSupportZoom(true)//设置是否支持缩放
        settings.useWideViewPort = true//设置此属性，可任意比例缩放。页面分辩率自适应屏幕大小；
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//设置布局为单列
        settings.setDisplayZoomControls(true) //设置是否显示缩放图标
        settings.defaultFontSize = 12 //设置默认字体大小
    }

    /**
     * Turns the key in mUrl into its stored address and loads it. An unknown key or an empty
     * stored value loads the fixed error address. For example, mUrl = "privacy_agreement" with
     * nothing stored for it shows the error page. Only the user and privacy branches log an
     * analytics event.
     */
    private fun loadWebView() {
        when (mUrl) {
            "user_agreement" -> {
                MobclickAgent.onEvent(this, "yhxy")
                if (!TextUtils.isEmpty(GSMmkvUtil.getString("user_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("user_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "privacy_agreement" -> {
                MobclickAgent.onEvent(this, "ysxy")
                if (!TextUtils.isEmpty(GSMmkvUtil.getString("privacy_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("privacy_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "sdk_list_agreement" -> {
                if (!TextUtils.isEmpty(GSMmkvUtil.getString("sdk_list_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("sdk_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "detailed_list_agreement" -> {
                if (!TextUtils.isEmpty(GSMmkvUtil.getString("detailed_list_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("detailed_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    /**
     * Set only on the network path, so it stays null for the fixed-address channel branch.
     */
    private var agreementJob: Job? = null

    /**
     * 获取协议列表
     */
    private fun getAgreementList() {
        // For this channel, fixed addresses are stored with no network call, and loadWebView runs
        // at once on the calling thread.
        if (GSChannelUtil.getChannel(this).contains("baidu")){
            GSMmkvUtil.set("privacy_agreement", "https://h5.agreement-host.example/protocol-config/gswf/9cfebfd878394b0e96e6770720ffc6ab.html")
            GSMmkvUtil.set("user_agreement", "https://h5.agreement-host.example/protocol-config/gswf/bf933897b4064542b9e9292e1b919f7c.html")
            GSMmkvUtil.set("sdk_list_agreement", "https://h5.agreement-host.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            GSMmkvUtil.set("detailed_list_agreement", "https://h5.agreement-host.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            loadWebView()
        } else {
            // The request runs on the IO dispatcher, and storage happens off the main thread; only
            // the WebView load is posted back.
            agreementJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val getAgreementConfig = GSRetrofitClient(1).service.getAgreementConfig()
                    // Items are stored only on code 200 with a data list; otherwise the stored
                    // values stay as they were, and loadWebView still runs on them.
                    if (getAgreementConfig.code == 200 && getAgreementConfig.data != null){
                        for (item in getAgreementConfig.data!!) {
                            // Type 1 maps to privacy, 2 to user, 7 to SDK list and 8 to detailed
                            // list; other types are ignored, and a later item with the same type
                            // overwrites an earlier one.
                            if (item?.protocolType == 1 ) {
                                GSMmkvUtil.set("privacy_agreement", item.protocolUrl)
                            }
                            if (item?.protocolType == 2) {
                                GSMmkvUtil.set("user_agreement", item.protocolUrl)
                            }

                            if (item?.protocolType == 7) {
                                GSMmkvUtil.set("sdk_list_agreement", item.protocolUrl)
                            }

                            if (item?.protocolType == 8) {
                                GSMmkvUtil.set("detailed_list_agreement", item.protocolUrl)
                            }
                        }

                    }
                    // WebView 只能在主线程使用
                    runOnUiThread { loadWebView() }
                } catch (e: Exception) {
                    // Rethrown so that cancelling in onDestroy ends the coroutine instead of
                    // posting loadWebView to a finished activity.
                    if (e is CancellationException) throw e
                    // On any other failure, the load still goes ahead with whatever addresses are
                    // already stored, which may be the error page.
                    runOnUiThread { loadWebView() }
                }

            }
        }

    }

    fun initImmersionBar() {
        //设置共同沉浸式样式
        val mStatusBarConfig = ImmersionBar.with(this)
        mStatusBarConfig.statusBarDarkFont(true)
        mStatusBarConfig.statusBarColor(R.color.colorWhite)
        mStatusBarConfig.init()
    }

    open fun initData() {
        // Extras are optional; without them mUrl stays null, mType stays 0, and the fetch path
        // ends on the error page.
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }

        initViewsAndEvents()
    }

    open fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }

    /**
     * 初始化
     */
    fun initViewsAndEvents() {
        // Both calls need the views that setContentView in onCreate has already inflated.
        GSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        GSStatusBarUtil.darkMode(this, true);
        initWebView()
        if(mType == 0){
            getAgreementList()
        }else {
            // Unlike loadWebView, this switch has no else branch, so an unknown key with a
            // non-zero type loads nothing.
            when (mUrl) {
                "user_agreement" -> {
                    MobclickAgent.onEvent(this, "yhxy")
                    if (!TextUtils.isEmpty(GSMmkvUtil.getString("user_agreement"))) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("user_agreement"))
                    } else {
                        // Falls back to a full refresh, which ends in loadWebView and so in the
                        // error page if the address is still empty.
                        getAgreementList()
                    }
                }

                "privacy_agreement" -> {
                    MobclickAgent.onEvent(this, "ysxy")
                    if (!TextUtils.isEmpty(GSMmkvUtil.getString("privacy_agreement"))) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("privacy_agreement"))
                    } else {
                        getAgreementList()
                    }
                }

                "sdk_list_agreement" -> {
                    if (!TextUtils.isEmpty(GSMmkvUtil.getString("sdk_list_agreement"))) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("sdk_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }

                "detailed_list_agreement" -> {
                    if (!TextUtils.isEmpty(GSMmkvUtil.getString("detailed_list_agreement"))) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(GSMmkvUtil.getString("detailed_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
            }
        }

        initLisenter()

    }

    fun initLisenter(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to come before initData, because every later findViewById call depends on this
        // layout.
        setContentView(setLayoutId())
        try {
            // Any exception from locking portrait is ignored, so the page still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: Exception) {
        }

        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled before the WebView is destroyed, so a fetch still in flight does not trigger a
        // load on it.
        agreementJob?.cancel()
        try {
            val webView: WebView = findViewById<WebView>(R.id.webView)!!
            // Child views are removed before destroy; any exception in teardown is ignored.
            webView.removeAllViews()
            findViewById<WebView>(R.id.webView)!!.destroy()
        } catch (e: Exception) {

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key closes the page
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes even when the WebView has history, and the key is still passed
            // on to the superclass.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, not only this one.
        findViewById<WebView>(R.id.webView)!!.resumeTimers()
        findViewById<WebView>(R.id.webView)!!.onResume()
    }

}
