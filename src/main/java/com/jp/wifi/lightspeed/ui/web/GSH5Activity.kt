/*
 * Shows a web page in a WebView inside an activity and copies a stored token into the page's
 * localStorage. initData reads the intent extras first, then initViewsAndEvents configures the
 * WebView, attaches the two client objects and the "android" JavaScript bridge, and loads mUrl.
 * The WebViewClient routes every navigation: tenpay cgi-bin URLs are loaded with a Referer header
 * and their redirect_url is saved, weixin pay links go to an external app, and onResume loads the
 * saved redirect_url once the user comes back.
 */
package com.jp.wifi.lightspeed.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSSPUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils

/**
 * H5的web界面
 */
class GSH5Activity : GSBaseActivity(){

    private var mUrl: String? = null//h5地址
    private var mInitTitle: String? = null//初始化时的标题
    /**
     * Set when a tenpay cgi-bin URL is intercepted, then read and cleared in onResume.
     */
    private var redirect_url: String? = null


    //添加view
    override fun setLayoutId(): Int {
        return R.layout.activity_h5
    }

    override fun initData() {
        // With no extras, getBundleExtras is skipped, mUrl stays null and nothing is loaded.
        intent.extras?.run {
            getBundleExtras(this)
        }
        // Must run after the extras are read, because it loads mUrl.
        initViewsAndEvents()

    }



    override fun initView(savedInstanceState: Bundle?) {

    }


    /**
     * 获取intent传递过来的参数
     */
    fun getBundleExtras(extras: Bundle) {
        // A missing key yields an empty string, which the check before loadUrl treats as nothing
        // to load.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    /**
     * Limits token injection to one reload on KitKat and newer; otherwise each reload's
     * onPageFinished would inject and reload again.
     */
    var isLoad = false

    val webClien: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isLoad) {
                    //4.4以上
                    //写入token后重新加载页面
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "window.localStorage.setItem('token','" + GSSPUtils.getInstance()
                            .getString("token") + "');",
                        null
                    )
                    // Reloads so the page's scripts run again with the token already in
                    // localStorage.
                    findViewById<WebView>(R.id.webView).reload()
                    isLoad = true
                }
            } else {
                // evaluateJavascript needs KitKat, so older versions send the script as a
                // javascript: URL; this branch neither checks nor sets isLoad.
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function({window.localStorage.setItem('token','" + GSSPUtils.getInstance()
                    .getString("token") + "')})()")
                findViewById<WebView>(R.id.webView).reload()
            }
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, error: SslError?) {
            // Any certificate error stops the load instead of proceeding.
            sslErrorHandler.cancel()
        }

        // Returns true in every branch, so the WebView never loads a URL by itself; each allowed
        // URL is loaded explicitly with loadUrl.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    // For example, a URL ending in ?redirect_url=X stores X so onResume can open
                    // it later.
                    redirect_url = Uri.parse(url).getQueryParameter("redirect_url")
                    val extraHeaders = HashMap<String, String>()
                    // This header goes out with the request for the intercepted URL.
                    extraHeaders["Referer"] = "https://h5.example/pay/"
                    findViewById<WebView>(R.id.webView).loadUrl(url, extraHeaders)
                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // If no installed app handles the scheme, startActivity throws, and the catch
                    // below handles it.
                    startActivity(intent)
                    return true
                } else {
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                }
            } catch (e: Exception) {
                // Any failure while routing shows a toast and steps back one page.
                GSToastUtils.showShort("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }

            return true
        }

    }

    val webChomrClient: WebChromeClient = object :WebChromeClient(){
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Replaces the header text with each page's own title.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    /**
     * Pages can call this as android.goMain() through the bridge added in initWebView; it sets
     * RESULT_OK and closes the screen.
     */
    @JavascriptInterface
    fun goMain(){
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * 设置H5
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val webSettings: WebSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        findViewById<WebView>(R.id.webView).webViewClient = webClien
        findViewById<WebView>(R.id.webView).webChromeClient=webChomrClient
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //缓存
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //支持缩放
        webSettings.setSupportZoom(true)
        //将图片调整到适合webview的大小
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //显示缩放控件
        webSettings.displayZoomControls = true
        webSettings.setDefaultFontSize(12)

        //如果是api19以上的版本（包括19），则在webView加载前进行以下设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }
        // Exposes this activity to page scripts as "android"; only methods annotated with
        // @JavascriptInterface can be called.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }

    override fun finish() {
        super.finish()
        // Clears the static callback so the companion does not keep it after this screen closes.
        webLoadCallBack = null
    }

    fun initViewsAndEvents() {
        GSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        GSStatusBarUtil.darkMode(this, true)

        initWebView()

        // A null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(mUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(mUrl!!)
        }
        initLisenter()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * 判断是否安装了微信客户端
     *
     * @param context
     * @return 有安装：true   未安装：false
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val pm = context.packageManager// 获取packagemanager
        // If the list is null, the method reports false.
        val pinfo = pm.getInstalledPackages(0)// 获取所有已安装程序的包信息
            ?: return false
        for (info in pinfo) {
            if (info.packageName.equals("com.tencent.mm")) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Exceptions during teardown are ignored.
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (ignored: Exception) {

        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // 退出本页面
                finish()
            }
        }
        // Back always finishes the activity before the default handling, so the WebView's history
        // is not stepped through.
        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        // On returning from the pay app, the saved redirect is loaded once and cleared so later
        // resumes do not load it again.
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
            redirect_url = null

        }
    }


    companion object{
        /**
         * A single static slot shared by all instances; setWebLoadCallBack writes it and finish
         * clears it.
         */
        private var webLoadCallBack: WebHelperGS.WebLoadCallBack?=null
        @JvmStatic
        fun setWebLoadCallBack(callBack: WebHelperGS.WebLoadCallBack?){
            webLoadCallBack=  callBack
        }
    }


}
