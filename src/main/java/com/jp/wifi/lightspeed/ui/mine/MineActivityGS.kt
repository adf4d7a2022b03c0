/*
 * Settings screen: each row either logs an analytics event and opens another screen, shows a web
 * page, or starts a dialog flow. The update row sends a request through the view model, and
 * startObserve handles the answer by showing an update dialog or an up-to-date toast. The two-step
 * account deletion and the agreement revocation both end by posting mGoUnlockTask on mHandler with
 * a 3000 ms delay. The dialogs are stored in fields, so one instance per kind is created on first
 * use and shown again on later clicks.
 */
package com.jp.wifi.lightspeed.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateInfoBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.dialog.DeleteDialogGS
import com.jp.wifi.lightspeed.dialog.DeleteUserDialogGS
import com.jp.wifi.lightspeed.dialog.UpdateDialogGS
import com.jp.wifi.lightspeed.ui.base.GSBaseVMActivity
import com.jp.wifi.lightspeed.ui.web.WebHelperGS
import com.jp.wifi.lightspeed.util.ActivityUtil
import com.jp.wifi.lightspeed.util.GSAppSizeUtils
import com.jp.wifi.lightspeed.util.GSAppUtils
import com.jp.wifi.lightspeed.util.GSChannelUtil
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.viewmodel.MainViewModelGS
import com.umeng.analytics.MobclickAgent
import app.settings.AgreementStore
import app.settings.GSSourceConfig
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineActivityGS : GSBaseVMActivity<MainViewModelGS>() {
    /**
     * Each dialog field stays null until its row is first clicked. Its confirm listener is set
     * again on every click, so only the latest listener is active.
     */
    var deleteUserDialog: DeleteUserDialogGS? = null
    var unRegistAccountDialogQl: DeleteDialogGS? = null
    var unRegistAccountDialogTwoQl: DeleteDialogGS? = null
    var versionDialogQl: UpdateDialogGS? = null

    /**
     * Bound to the main looper, so the delayed task runs on the UI thread, where it can close
     * activities.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    // Resets the agreement flag and closes every open activity
    val mGoUnlockTask = object : Runnable {
        override fun run() {
            // Clears every pending post on this handler, including extra copies of this task. For
            // example, confirming twice posts the task twice, and the first run removes the second
            // before it fires.
            mHandler?.removeCallbacksAndMessages(null)
            AgreementStore.setAgreementStatus(false)
            ActivityUtil.getInstance().popAllActivity()
        }
    }

    /**
     * Each clickable row is wrapped through GSRxUtils.doubleClick, and an anonymous OnEvent
     * carries its action.
     */
    override fun initView(savedInstanceState: Bundle?) {

        MobclickAgent.onEvent(this,"setting")

        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        GSStatusBarUtil.setPaddingSmart(this, rlTop)
        GSStatusBarUtil.darkMode(this)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "设置"
        // The same back view gets its click handling set again further down through
        // GSRxUtils.doubleClick, and both paths call finish().
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val rl_about = findViewById<RelativeLayout>(R.id.rl_about)
        GSRxUtils.doubleClick(rl_about,object : GSRxUtils.OnEvent{
            override fun onEventClick() {

                MobclickAgent.onEvent(this@MineActivityGS,"gywm")

                startActivity<AboutUsActivityGS>()
            }
        })

        val rl_ys = findViewById<RelativeLayout>(R.id.rl_ys)
        GSRxUtils.doubleClick(rl_ys,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineActivityGS,"privacy_agreement","隐私政策")
            }
        })

        val rl_user = findViewById<RelativeLayout>(R.id.rl_user)
        GSRxUtils.doubleClick(rl_user,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineActivityGS,"user_agreement","用户协议")
            }
        })

        val rl_fb = findViewById<RelativeLayout>(R.id.rl_fb)
        GSRxUtils.doubleClick(rl_fb,object : GSRxUtils.OnEvent{
            override fun onEventClick() {

                MobclickAgent.onEvent(this@MineActivityGS,"yjfk")

                startActivity<FeedbackActivityGS>()
            }
        })

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        GSRxUtils.doubleClick(ivBack,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                finish()
            }
        })

        val rl_update = findViewById<RelativeLayout>(R.id.rl_update)
        GSRxUtils.doubleClick(rl_update,object : GSRxUtils.OnEvent{
            override fun onEventClick() {

                MobclickAgent.onEvent(this@MineActivityGS,"jcgx")

                // The request is built from two fixed values plus the channel read at click time.
                // If mViewModel is null, the safe call sends nothing, and the reply arrives
                // through updateResult in startObserve.
                val versionInfo = GSUpdateRequest()
                versionInfo.appSource = "gswf"
                versionInfo.channelName = GSChannelUtil.getChannel(this@MineActivityGS)
                versionInfo.configKey = "version_message_info"
                mViewModel ?. requestUpdate(versionInfo)
            }
        })

        val rl_sdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        GSRxUtils.doubleClick(rl_sdk,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineActivityGS,"sdk_list_agreement","第三方SDK列表")
            }
        })

        val rl_detailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        GSRxUtils.doubleClick(rl_detailed,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineActivityGS,"detailed_list_agreement","收集个人信息明示清单")
            }
        })

        val rl_delete = findViewById<RelativeLayout>(R.id.rl_delete)
        GSRxUtils.doubleClick(rl_delete,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                // First step of account deletion, built with the int argument 0. The second step
                // uses 1 on a separate dialog instance.
                if (null == unRegistAccountDialogQl) {
                    unRegistAccountDialogQl = DeleteDialogGS(this@MineActivityGS,0)
                }
                // Agreeing here does not delete anything yet; it only opens the second
                // confirmation dialog.
                unRegistAccountDialogQl!!.setSurekListen(object : DeleteDialogGS.OnClickListen{
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialogQl!!.show()
            }
        })

        val rl_delete_user = findViewById<RelativeLayout>(R.id.rl_delete_user)
        GSRxUtils.doubleClick(rl_delete_user,object : GSRxUtils.OnEvent{
            override fun onEventClick() {
                if (null == deleteUserDialog) {
                    deleteUserDialog = DeleteUserDialogGS(this@MineActivityGS)
                }
                deleteUserDialog!!.setSureListen(object : DeleteUserDialogGS.OnClickListen{
                    override fun onClickSure() {
                        Toast.makeText(this@MineActivityGS,"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                        // The 3000 ms delay matches the three seconds stated in the toast, after
                        // which mGoUnlockTask runs.
                        mHandler?.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })

        // The box takes its state from the config before the listener is attached, so this first
        // assignment never writes back to GSSourceConfig.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = GSSourceConfig.getInstance().isSwitchOn
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            GSSourceConfig.getInstance().isSwitchOn = isChecked
        }
    }

    /**
     * Second confirmation, reached only from the first dialog's agree callback. Confirming posts
     * the same delayed exit task as agreement revocation.
     */
    fun showUnRegistAccoutTwo () {
        if (null == unRegistAccountDialogTwoQl) {
            unRegistAccountDialogTwoQl = DeleteDialogGS(this,1)
        }
        unRegistAccountDialogTwoQl!!.setSurekListen(object : DeleteDialogGS.OnClickListen{
            override fun onClickAgree() {
                Toast.makeText(this@MineActivityGS,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                mHandler?.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwoQl!!.show()
    }

    override fun initData() {

    }

    /**
     * Registered with this activity as lifecycle owner, so replies only arrive while the activity
     * is active.
     */
    override fun startObserve() {
        mViewModel?.updateResult?.observe(this, object : Observer<GSUpdateBean> {
            override fun onChanged(value: GSUpdateBean) {
                // configValue is parsed as JSON into the update info before status is checked, so
                // the parsing happens for every reply.
                val updateBean = Gson().fromJson(value.configValue, GSUpdateInfoBean::class.java)
                if(value.status == 1) {
                    // With status 1 but no parsed bean or versionId, nothing is shown at all,
                    // neither a dialog nor a toast.
                    if (null != updateBean && updateBean?.versionId != null) {
                        // GSAppSizeUtils.isUpdata compares the running version name with
                        // versionId. Only a true result leads to the dialog.
                        if (GSAppSizeUtils.isUpdata(GSAppUtils.getAppVersionName(), updateBean.versionId!!)) {
                            // A new dialog replaces any earlier one on each qualifying reply.
                            // versionBody, downloadUrl and mustUpdate must all be present, because
                            // the !! operator throws on null.
                            versionDialogQl = UpdateDialogGS(
                                this@MineActivityGS,
                                updateBean.versionId!!,
                                updateBean.versionBody!!,
                                updateBean.downloadUrl!!,
                                updateBean.mustUpdate!!
                            )
                            versionDialogQl!!.show()
                        } else {
                            GSToastUtils.showShort("您已是最新版本")
                        }
                    }
                } else {
                    // Any status other than 1 is reported to the user as already being on the
                    // latest version.
                    GSToastUtils.showShort("您已是最新版本")
                }
            }
        })
    }

    /**
     * The view model is obtained through Koin's getViewModel for MainViewModelGS.
     */
    override fun initVM(): MainViewModelGS = getViewModel(clazz = MainViewModelGS::class)

    override fun setLayoutId(): Int = R.layout.activity_mine
}
