/*
 * Builds the settings screen. initView finds each row of the layout and attaches a handler through
 * GSRxUtils.doubleClick, which logs an analytics event, opens a screen or web page, or starts a
 * dialog flow. The update row sends a GSUpdateRequest through the view model, and startObserve
 * turns the posted GSUpdateBean into an update dialog or a toast. Both removal flows end by
 * posting mGoUnlockTask on mHandler, which after 3000 ms clears the agreement status and pops the
 * activities held by ActivityUtil. Dialogs are created on first use and cached in the nullable
 * fields.
 */
package com.jp.wifi.lightspeed.ui.mine

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import app.settings.AgreementStore
import app.settings.GSSourceConfig

import com.google.gson.Gson
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateInfoBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.dialog.DeleteDialogGS
import com.jp.wifi.lightspeed.dialog.DeleteUserDialogGS
import com.jp.wifi.lightspeed.dialog.UpdateDialogGS
import com.jp.wifi.lightspeed.ui.base.GSBaseVMFragment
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
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineFragmentGS : GSBaseVMFragment<MainViewModelGS>() {
    override fun setLayoutResId(): Int {
        // layout resource of this fragment
        return R.layout.fragment_mine
    }

    /**
     * Left empty; all setup runs in initView.
     */
    override fun initData() {
    }

    override fun initView() {
        MobclickAgent.onEvent(this.requireActivity(), "setting")
        val activity: FragmentActivity = this.requireActivity()
        val rlTop = this.requireView().findViewById<RelativeLayout>(R.id.rl_top)
        GSStatusBarUtil.setPaddingSmart(activity, rlTop)
        GSStatusBarUtil.darkMode(this.requireActivity())
        val tvTitle = this.requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.setText("设置")
        val ivBack = this.requireView().findViewById<ImageView>(R.id.iv_back)
        ivBack.setVisibility(View.GONE)
        // Row is set to GONE, so the handler attached to it below gets no taps while it stays
        // hidden.
        val rlSetting = this.requireView().findViewById<RelativeLayout>(R.id.rl_setting)
        rlSetting.setVisibility(View.GONE)
        val rlSettingClick = this.requireView().findViewById<RelativeLayout>(R.id.rl_setting)
        GSRxUtils.doubleClick(rlSettingClick, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineFragmentGS.requireActivity(), "qxsetting")
            }
        })
        val rlAbout = this.requireView().findViewById<RelativeLayout>(R.id.rl_about)
        GSRxUtils.doubleClick(rlAbout, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineFragmentGS.requireActivity(), "gywm")
                // opens the activity without extras
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                    this@MineFragmentGS.requireActivity(), AboutUsActivityGS::class.java, arrayOf()
                )
            }
        })
        // Each web row passes a page key and a title to WebHelperGS.showWeb.
        val rlYs = this.requireView().findViewById<RelativeLayout>(R.id.rl_ys)
        GSRxUtils.doubleClick(rlYs, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineFragmentGS.requireActivity(), "privacy_agreement", "隐私政策")
            }
        })
        val rlUser = this.requireView().findViewById<RelativeLayout>(R.id.rl_user)
        GSRxUtils.doubleClick(rlUser, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineFragmentGS.requireActivity(), "user_agreement", "用户协议")
            }
        })
        val rlFb = this.requireView().findViewById<RelativeLayout>(R.id.rl_fb)
        GSRxUtils.doubleClick(rlFb, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineFragmentGS.requireActivity(), "yjfk")
                // opens the activity without extras
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                    this@MineFragmentGS.requireActivity(), FeedbackActivityGS::class.java, arrayOf()
                )
            }
        })
        val rlUpdate = this.requireView().findViewById<RelativeLayout>(R.id.rl_update)
        GSRxUtils.doubleClick(rlUpdate, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineFragmentGS.requireActivity(), "jcgx")
                // The source and config key are fixed and only the channel varies by build; the
                // answer arrives later through updateResult, handled in startObserve.
                val request: GSUpdateRequest = GSUpdateRequest()
                request.appSource = "gswf"
                request.channelName = GSChannelUtil.getChannel(this@MineFragmentGS.requireActivity())
                request.configKey = "version_message_info"
                (this@MineFragmentGS.mViewModel as MainViewModelGS).requestUpdate(request)
            }
        })
        val rlSdk = this.requireView().findViewById<RelativeLayout>(R.id.rl_sdk)
        GSRxUtils.doubleClick(rlSdk, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineFragmentGS.requireActivity(), "sdk_list_agreement", "第三方SDK列表")
            }
        })
        val rlDetailed = this.requireView().findViewById<RelativeLayout>(R.id.rl_detailed)
        GSRxUtils.doubleClick(rlDetailed, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                WebHelperGS.showWeb(this@MineFragmentGS.requireActivity(), "detailed_list_agreement", "收集个人信息明示清单")
            }
        })
        val rlDelete = this.requireView().findViewById<RelativeLayout>(R.id.rl_delete)
        GSRxUtils.doubleClick(rlDelete, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built once and reused, but its listener is set again on every tap,
                // so the latest listener always wins.
                if (this@MineFragmentGS.unRegistAccountDialogQl == null) {
                    // The second argument is 0 here and 1 in showUnRegistAccoutTwo, so the same
                    // dialog class serves both steps.
                    this@MineFragmentGS.unRegistAccountDialogQl = DeleteDialogGS(this@MineFragmentGS.requireActivity(), 0)
                }

                val dialog: DeleteDialogGS = this@MineFragmentGS.unRegistAccountDialogQl!!
                dialog.setSurekListen(object : DeleteDialogGS.OnClickListen {
                    override fun onClickAgree() {
                        // Agreeing at this step only opens the second confirmation; nothing is
                        // cleared yet.
                        this@MineFragmentGS.showUnRegistAccoutTwo()
                    }
                })

                this@MineFragmentGS.unRegistAccountDialogQl!!.show()
            }
        })
        val rlDeleteUser = this.requireView().findViewById<RelativeLayout>(R.id.rl_delete_user)
        GSRxUtils.doubleClick(rlDeleteUser, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                if (this@MineFragmentGS.deleteUserDialog == null) {
                    this@MineFragmentGS.deleteUserDialog = DeleteUserDialogGS(this@MineFragmentGS.requireActivity())
                }

                val dialog: DeleteUserDialogGS = this@MineFragmentGS.deleteUserDialog!!
                dialog.setSureListen(object : DeleteUserDialogGS.OnClickListen {
                    override fun onClickSure() {
                        // A duration of 0 is Toast.LENGTH_SHORT; the promised 3 s matches the
                        // delay posted next.
                        Toast.makeText(this@MineFragmentGS.requireActivity(), "已撤销协议，3s后将自动退出应用", 0).show()
                        // Tapping sure twice posts mGoUnlockTask twice, but its first run removes
                        // every pending callback, so the exit work runs once.
                        this@MineFragmentGS.mHandler.postDelayed(this@MineFragmentGS.mGoUnlockTask, 3000L)
                    }
                })

                this@MineFragmentGS.deleteUserDialog!!.show()
            }
        })
        val cbSwitch = this.requireView().findViewById<CheckBox>(R.id.cb_switch)
        // The initial state is set before the listener is attached, so loading the stored value
        // does not write it back.
        cbSwitch.setChecked(GSSourceConfig.getInstance().isEnabled())
        val cbSwitchListen = this.requireView().findViewById<CheckBox>(R.id.cb_switch)
        // Every toggle is saved at once, with no confirmation.
        cbSwitchListen.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked -> GSSourceConfig.getInstance().setEnabled(isChecked) })
    }

    /**
     * Second confirmation step. Agreeing here shows the toast and schedules the same exit task as
     * the delete-user flow.
     */
    fun showUnRegistAccoutTwo() {
        if (this.unRegistAccountDialogTwoQl == null) {
            this.unRegistAccountDialogTwoQl = DeleteDialogGS(this.requireActivity(), 1)
        }

        val dialog: DeleteDialogGS = this.unRegistAccountDialogTwoQl!!
        dialog.setSurekListen(object : DeleteDialogGS.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MineFragmentGS.requireActivity(), "已注销，3s后将自动退出应用", 0).show()
                this@MineFragmentGS.mHandler.postDelayed(this@MineFragmentGS.mGoUnlockTask, 3000L)
            }
        })

        this.unRegistAccountDialogTwoQl!!.show()
    }

    override fun startObserve() {
        // The observer is attached only when a view model exists; otherwise update results are
        // never shown.
        if (this.mViewModel != null) {
            (this.mViewModel as MainViewModelGS).updateResult.observe(this, object : Observer<GSUpdateBean> {
                override fun onChanged(bean: GSUpdateBean) {
                    // configValue holds a JSON text that is parsed into the version details.
                    val info: GSUpdateInfoBean? = Gson().fromJson(bean.configValue, GSUpdateInfoBean::class.java)
                    // Any status other than 1 is reported as already up to date.
                    if (bean.status == 1) {
                        // With status 1 but no parsed info or versionId, neither a dialog nor a
                        // toast is shown.
                        if (info != null && info.versionId != null) {
                            // The installed version name is checked against versionId; only a true
                            // result opens the dialog, and a false one gives the up-to-date toast.
                            if (GSAppSizeUtils.isUpdata(GSAppUtils.getAppVersionName(), info.versionId!!)) {
                                // versionBody, downloadUrl and mustUpdate must all be present,
                                // since each is forced with !!; a new dialog replaces any earlier
                                // one in versionDialogQl on every result.
                                this@MineFragmentGS.versionDialogQl = UpdateDialogGS(this@MineFragmentGS.requireActivity(), info.versionId!!, info.versionBody!!, info.downloadUrl!!, info.mustUpdate!!)
                                this@MineFragmentGS.versionDialogQl!!.show()
                            } else {
                                GSToastUtils.showShort("您已是最新版本")
                            }
                        }
                    } else {
                        GSToastUtils.showShort("您已是最新版本")
                    }
                }
            })
        }
    }

    override fun initVM(): MainViewModelGS {
        // view model bound to this fragment
        return getViewModel(clazz = MainViewModelGS::class)
    }

    /**
     * Cached delete-user confirmation, created on the first tap of its row.
     */
    var deleteUserDialog: DeleteUserDialogGS? = null

    /**
     * Latest update dialog, replaced on each result that calls for an update.
     */
    var versionDialogQl: UpdateDialogGS? = null

    /**
     * First-step account removal dialog, built with argument 0.
     */
    var unRegistAccountDialogQl: DeleteDialogGS? = null

    /**
     * Second-step account removal dialog, built with argument 1 by showUnRegistAccoutTwo.
     */
    var unRegistAccountDialogTwoQl: DeleteDialogGS? = null

    /**
     * Bound to the main looper, so mGoUnlockTask runs on the UI thread, where it can close
     * activities.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shared exit task posted by both removal flows after their 3000 ms delay.
     */
    val mGoUnlockTask: Runnable = object : Runnable {
        override fun run() {
            // Drops every other pending post on this handler, including duplicate posts of this
            // task.
            this@MineFragmentGS.mHandler.removeCallbacksAndMessages(null)
            // Sets the stored agreement status to false before the activities are closed.
            AgreementStore.setAgreementStatus(false)
            // Pops the activities held by ActivityUtil, which leaves the app.
            ActivityUtil.getInstance().popAllActivity()
        }
    }
}
