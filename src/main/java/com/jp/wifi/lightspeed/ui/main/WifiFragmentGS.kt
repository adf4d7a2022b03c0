/*
 * Drives the main Wi-Fi screen: it scans nearby networks through WifiScanner, lists them in a
 * RecyclerView, and switches among panels for Wi-Fi off, disconnected, connected and missing
 * location access. Connection changes arrive through connectChange, which after a short delay
 * rebuilds the connection state, marks the matching list entry as connected and stores its name in
 * GSSourceConfig. Pull-to-refresh and the refresh icon rescan, and the Wi-Fi-off panel asks
 * WifiManager to turn Wi-Fi on and rescans once a WifiStateReceiver reports it on. An update check
 * fetches remote version config and may show UpdateDialogGS. initView must run first, since it
 * registers with EventBus and creates the adapter that showWifiOpen updates; onDestroy undoes the
 * registration and cancels the update coroutine.
 */
package com.jp.wifi.lightspeed.ui.main

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.wifi.connect.ConnectChangeListener
import app.wifi.connect.ConnectionInfoBuilder
import app.wifi.connect.ConnectionState
import app.wifi.connect.LocationDialog
import app.wifi.connect.WifiObserver
import app.wifi.connect.WifiScanner
import app.wifi.connect.WifiStateReceiver
import app.wifi.connect.WifiSwitchListener
import app.settings.GSSourceConfig
import com.google.gson.Gson
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.adapter.GSWifiAdapter
import com.jp.wifi.lightspeed.app.GSMyApplication
import com.jp.wifi.lightspeed.bean.GSMessageWrap
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateInfoBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.dialog.UpdateDialogGS
import com.jp.wifi.lightspeed.net.GSApiResult
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.ui.mine.MineActivityGS
import com.jp.wifi.lightspeed.ui.netspeed.NetSpeedActivityGS
import com.jp.wifi.lightspeed.util.GSAppSizeUtils
import com.jp.wifi.lightspeed.util.GSAppUtils
import com.jp.wifi.lightspeed.util.GSChannelUtil
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.wificore.WifiInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implementing ConnectChangeListener routes connection callbacks into connectChange; what the
 * panels show also depends on the wifiOpen and wifiLoca flags.
 */
class WifiFragmentGS : GSBaseFragment(), ConnectChangeListener {
    /**
     * Stays null until initView runs; while null, showWifiOpen skips marking entries and saving
     * the name.
     */
    var adapterQl: GSWifiAdapter? = null
    val PROTECT = 2
    /**
     * Built lazily by showGpsGuideDialog and reused after that, so each fragment holds at most one
     * location dialog.
     */
    internal var mGpsGuideDialog: LocationDialog? = null
    /**
     * When false, setConnectInfo swaps the list for the location prompt; pull-to-refresh sets it
     * back to true before rescanning.
     */
    var wifiLoca = true

    override fun setLayoutResId(): Int {
        return R.layout.fragment_wifi_gs
    }

    /**
     * The status value is only logged; every call, whatever its value, leads to a delayed refresh
     * through showWifiOpen.
     */
    override fun connectChange(status: String?) {
        Log.e("wifi connect status = ", status.toString())
        showWifiOpen()
    }


    override fun initData() {
        // requireView throws if the view does not exist yet, so this must run after the layout is
        // inflated.
        val flContainer: FrameLayout = requireView().findViewById(R.id.fl_a_container)
        flContainer.visibility = View.GONE
        getNetSpeedData()

    }

    private fun getNetSpeedData() {
    }

    /**
     * One observer instance is reused by every WifiScanner.init call made from getWifiList.
     */
    private val wiFiObserver: WifiObserver = WifiFragmentGSWiFiObserverClosure(this)


    override fun initView() {
        // Paired with the unregister in onDestroy; onEvent receives messages only while
        // registered.
        EventBus.getDefault().register(this)
        GSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_main_top))
        // Created before the first scan and before the RecyclerView binding; showWifiOpen later
        // reads and rewrites its data.
        adapterQl = GSWifiAdapter(requireActivity(), this)
        getWifiList()

        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).adapter = adapterQl


        // Each tile starts a separate activity from the hosting activity, wired through
        // GSRxUtils.doubleClick rather than a plain click listener.
        GSRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_password), object: GSRxUtils.OnEvent{
            override fun onEventClick() {
                requireActivity().startActivity(Intent(requireActivity(), WifiPasswordActivityGS::class.java))
            }
        })
        GSRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net), object: GSRxUtils.OnEvent{
            override fun onEventClick() {
               requireActivity().startActivity(Intent(requireActivity(), SafeSpeedActivityGS::class.java))
            }
        })
        GSRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_net_speed), object: GSRxUtils.OnEvent{
            override fun onEventClick() {
                requireActivity().startActivity(Intent(requireActivity(), NetSpeedActivityGS::class.java))
            }
        })
        GSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_setting), object: GSRxUtils.OnEvent{
            override fun onEventClick() {
                requireActivity().startActivity(Intent(requireActivity(), MineActivityGS::class.java))
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            // finishRefresh is called right after starting the scan, so the spinner stops without
            // waiting for results.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                wifiLoca = true
                getWifiList()
                refreshLayout.finishRefresh()
            }

        })
        GSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_wifi_refresh), WifiFragmentGSRefreshClosure(this))
    }


    fun getWifiList() {
        // context!! throws NullPointerException when the fragment is detached, so every caller,
        // including the WifiStateReceiver callback, must fire while it is attached.
        WifiScanner.init(context!!, wiFiObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancels an update check still held in updateJob, so it cannot go on after the fragment
        // is gone.
        updateJob?.cancel()
    }


    /**
     * Runs on the main thread; only the "update_net_speed" message is acted on, and every other
     * message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: GSMessageWrap) {
        when (wrap.message) {
            "update_net_speed" -> {
                getNetSpeedData()
            }
         else -> {

            }
        }

    }

    fun showWifiClose() {
        // Returns when the view no longer exists, so a late callback after the view is destroyed
        // changes nothing.
        if(view?.findViewById<LinearLayout>(R.id.rl_wifi_connected) == null)    return
        requireView().findViewById<LinearLayout>(R.id.rl_wifi_connected).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.rl_wifi_disconnect).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.rl_no_wifi).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
        // Both open buttons do the same thing; their handlers are bound again on every call to
        // this method.
        GSRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wifi_open), object: GSRxUtils.OnEvent{
            override fun onEventClick() {

                val wm : WifiManager =
                    GSMyApplication.getContextDelegate().getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager
                // The state receiver is set up before Wi-Fi is enabled, so the rescan callback is
                // in place when the change arrives; the safe cast and safe call turn the enable
                // request into a no-op when the fragment has no context.
                wifiSwitchListener()
                (getContext()?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.setWifiEnabled(
                    true
                )
            }

        })
        GSRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_wifi_open2), object: GSRxUtils.OnEvent{
            override fun onEventClick() {

                val wm : WifiManager =
                    GSMyApplication.getContextDelegate().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiSwitchListener()
                (getContext()?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.setWifiEnabled(
                    true
                )
            }

        })
    }

    /**
     * Each call builds a new WifiStateReceiver; its callback rescans through getWifiList when
     * Wi-Fi is reported switched on.
     */
    private fun wifiSwitchListener() {

        WifiStateReceiver(context, object : WifiSwitchListener {
            override fun wifiSwitchOpen() {
                getWifiList()
            }

        })
    }

    /**
     * While false, setConnectInfo returns at once and leaves every panel as it is.
     */
    var wifiOpen = false
    fun showWifiOpen() {

        // Posting to the main looper keeps the view and adapter work on the UI thread whatever
        // thread connectChange runs on; each call queues its own run after 500 ms.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val con = ConnectionInfoBuilder.buildConnectionInfo()
                setConnectInfo(con)
                adapterQl?.let {
                    val data = it.getData()
                    for (info in data) {
                        if (con.isConnected) {
                            var connected = false
                            val ssid = con.ssid
                            if (!ssid.isNullOrEmpty()) {
                                // The connection SSID may come wrapped in quotes: "\"Home\""
                                // becomes Home and matches an entry whose ssid is Home; the
                                // comparison is case-sensitive, and a null entry ssid never
                                // matches.
                                val realSsid = ssid.replace("\"", "")
                                connected =realSsid.equals(info.ssid)
                            }
                            // An empty or null SSID leaves every entry unmarked, while duplicate
                            // names in the list can mark several entries at once.
                            info.isConnected = connected

                        } else {
                            info.isConnected = false
                        }
                    }
                    // The saved name comes from the list entries, not from con, so a connection to
                    // a network missing from the scan still saves the fallback name.
                    saveWifiName(data)
                    it.notifyDataSetChanged()
                }

            }
        }, 500)

    }

    /**
     * Kept so onDestroy can cancel it; each updateVervion call overwrites it, so only the latest
     * check can be cancelled.
     */
    private var updateJob: Job? = null
    fun updateVervion() {
        val requestBean = GSUpdateRequest()
        requestBean.appSource = "gswf"
        requestBean.channelName = GSChannelUtil.getChannel(requireActivity())
        requestBean.configKey = "version_message_info"

        // The scope is not bound to the fragment lifecycle, so the job reference is the only way
        // to stop it.
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            val result: GSApiResult<GSUpdateBean> = try {
                GSRetrofitClient(1).service.getUpdate(requestBean)
            } catch (e: Exception) {
                return@launch
            }
            try {
                if (result.code == 200 && result.data != null) {
                    // Example: a configValue of null or "" returns here before Gson is ever
                    // called.
                    if (result.data!!.configValue == null || result.data!!.configValue?.length == 0) {
                        return@launch
                    }
                    val data: GSUpdateBean = result.data!!
                    val updateInfoBean =
                        Gson().fromJson(data.configValue, GSUpdateInfoBean::class.java)
                    if (data.status == 1 && updateInfoBean != null && updateInfoBean.versionId != null) {
                        val versionName = GSAppUtils.getAppVersionName()
                        val updateVersionName = updateInfoBean.versionId!!
                        // GSAppSizeUtils.isUpdata compares the installed version name with
                        // versionId; only a true result builds and shows the dialog.
                        val update = GSAppSizeUtils.isUpdata(versionName, updateVersionName)
                        if (update) {
                            // requireActivity throws if the fragment has been detached by now, and
                            // the catch below swallows that, so no dialog appears.
                            versionDialogQl = UpdateDialogGS(
                                requireActivity(),
                                updateInfoBean.versionId,
                                updateInfoBean.versionBody,
                                updateInfoBean.downloadUrl,
                                updateInfoBean.mustUpdate
                            )
                            versionDialogQl?.show()
                        }
                    }
                }
            } catch (e: Exception) {

                return@launch
            }
        }

    }

    /**
     * Holds the last update dialog shown and is replaced on each later check.
     */
    var versionDialogQl: UpdateDialogGS? = null

    var manufacturer: String? = null
    private var refreshing = false
    private var notificationEnabled = false
    private fun setConnectInfo(con: ConnectionState) {
        // Guards against a destroyed view, then against Wi-Fi being flagged off, before touching
        // any panel.
        if (view?.findViewById<LinearLayout>(R.id.rl_no_wifi) == null) return
        if (!wifiOpen) {
            return
        }
        if (con.isConnected) {
            requireView().findViewById<LinearLayout>(R.id.rl_no_wifi).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rl_wifi_disconnect).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rl_wifi_connected).visibility = View.VISIBLE
            // The placeholder "unknown ssid" leaves the previous name on screen; clickWifiNull
            // uses this same placeholder.
            if (con.ssid != "unknown ssid") {
                requireView().findViewById<TextView>(R.id.tv_wifi_name).text = con.ssid
            }

        } else {
            requireView().findViewById<LinearLayout>(R.id.rl_no_wifi).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.rl_wifi_connected).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rl_wifi_disconnect).visibility = View.VISIBLE
        }
        // Runs after the connected or disconnected choice and overrides it, hiding the list and
        // showing the location prompt with its click handler.
        if(!wifiLoca) {
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener(WifiFragmentGSSetConnectInfoClosure(this))
        }
    }

    fun saveWifiName(data: List<WifiInfo>) {
        // Example: entries [A unmarked, B marked] save B; no marked entry, or a marked entry with
        // an empty ssid, saves the fixed fallback name.
        val connected = data.firstOrNull { it.isConnected }
        var name = connected?.ssid
        if(name.isNullOrEmpty())  name = "未知"
        GSSourceConfig.getInstance().setWifiName(name)
    }

    fun showGpsGuideDialog() {
        // Created once, then reused on later calls.
        if(mGpsGuideDialog == null ) mGpsGuideDialog = LocationDialog(requireActivity(), R.style.LocationDialogStyle)
        // Checking isShowing keeps the same dialog from being shown twice.
        if (!mGpsGuideDialog!!.isShowing) {
            mGpsGuideDialog!!.show()
        }
    }

    fun toSetting() {
        // Shows only a long toast and opens no settings screen.
        GSToastUtils.showLong("App需要授予定位权限扫描附近WiFi");
    }

    fun clickWifi(wifiInfo: WifiInfo) {
        // The detail screen receives this fragment together with the chosen entry.
        WifiDetailActivityGS.actionStart(this.requireActivity(), wifiInfo, this)
    }
    fun clickWifiNull() {
        // Builds a placeholder entry marked as connected, using the same "unknown ssid" text that
        // setConnectInfo skips, and opens the detail screen with it.
        var wifiInfo = WifiInfo();
        wifiInfo.ssid = "unknown ssid"
        wifiInfo.signalLevel = 99
        wifiInfo.security = "WPA/WPA2"
        wifiInfo.isConnected = true
        WifiDetailActivityGS.actionStart(this.requireActivity(), wifiInfo, this)
    }
}
