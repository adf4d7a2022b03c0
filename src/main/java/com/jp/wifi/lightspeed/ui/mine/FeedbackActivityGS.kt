/*
 * Runs a feedback screen where the user picks a category, types a message and an 11-character
 * contact number, and submits them through the view model. initView wires every control. The radio
 * group writes a category code into feedbackType and recolors its four buttons. The submit button
 * validates the two text fields, packs them with the app version and device id into a
 * GSFeedbackBean, and hands it to mViewModel.submitFeedback. startObserve listens to
 * feedbackResult and, on each emitted message, shows it as a toast and closes the screen, while a
 * separate link opens a contact dialog with a copy button.
 */
package com.jp.wifi.lightspeed.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.bean.GSFeedbackBean
import com.jp.wifi.lightspeed.ui.base.GSBaseVMActivity
import com.jp.wifi.lightspeed.util.GSAppUtils
import com.jp.wifi.lightspeed.util.GSDeviceUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSStringUtils
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.viewmodel.FeedbackViewModelGS
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈
 */
class FeedbackActivityGS : GSBaseVMActivity<FeedbackViewModelGS>() {


    /**
     * Category code sent with the feedback. The radio group sets it to 1, 2, 3 or 99. It starts at
     * 1, the same code rb_jy writes, so a submit without touching the group sends 1.
     */
    var feedbackType = 1


    /**
     * Created on the first showContact call and then reused, so repeated taps on the contact link
     * show the same dialog instance rather than building new ones.
     */
    private var mDialog: Dialog? = null

    /**
     * Each call sets the layout again and rebinds both listeners before showing, so the close and
     * copy handlers always belong to the views of the current content.
     */
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.ContactDialogStyle)
        }
        mDialog!!.setContentView(R.layout.dialog_contact)

        mDialog!!.findViewById<View>(R.id.iv_closeilg).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mDialog!!.dismiss()
                }
            })
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The copied text is a literal in this handler, not read from any view in the
                    // dialog, so editing what the layout displays does not change what lands on
                    // the clipboard.
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    //创建ClipData对象
                    //第一个参数只是一个标记，随便传入。
                    //第二个参数是要复制到剪贴板的文本。
                    val clipData = ClipData.newPlainText("Label", "123456789")
                    //传递clipData对象.
                    clipboard.setPrimaryClip(clipData)
                    // 显示Toast消息
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                }
            })
        // Lets a tap outside the dialog dismiss it, in addition to the close icon.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
       //顶部状态栏,文字的处理,设置titile
       //沉浸式处理(顶部高度增高)
       val titleBar = findViewById<RelativeLayout>(R.id.rl_top)
       GSStatusBarUtil.setPaddingSmart(this, titleBar)
       // 状态栏字体颜色处理
       //是否亮色状态栏
       GSStatusBarUtil.darkMode(this)
       val title = findViewById<TextView>(R.id.tv_title)
       title.setText("意见反馈")
       //点击返回
       val back = findViewById<ImageView>(R.id.iv_back)
       back.setOnClickListener(
           object : View.OnClickListener {
               override fun onClick(v: View?) {
                   finish()
               }
           })
        //文字输入反馈建议
        val ideaString = findViewById<EditText>(R.id.et_idea)
        ideaString.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    val et = findViewById<EditText>(R.id.et_idea)
                    // Fires on every change while the text is 200 characters or longer, so each
                    // further keystroke at that length shows the toast again. This code only warns
                    // and does not shorten the text.
                    if (et.length() >= 200) {
                        GSToastUtils.showShort("已达到最大输入限制")
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        // 输入的手机号
        val phoneString = findViewById<EditText>(R.id.et_phone)
        phoneString.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        // 反馈类型
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                // p1 is the id of the newly checked button. Each branch paints that button with
                // color_2C88EA and the other three with color_333333, so one label is highlighted
                // at a time. For example, checking rb_gz sets feedbackType to 3 and highlights
                // only rb_gz. An id outside the four leaves both the code and the colors
                // unchanged.
                when (p1) {
                    R.id.rb_qt -> {
                        feedbackType = 99
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                            resources.getColor(R.color.color_2C88EA)
                        )
                    }

                    R.id.rb_jy -> {
                        feedbackType = 1
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                            resources.getColor(R.color.color_2C88EA)
                        )
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                    }

                    R.id.rb_ts -> {
                        feedbackType = 2
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                            resources.getColor(R.color.color_2C88EA)
                        )
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                    }

                    R.id.rb_gz -> {
                        feedbackType = 3
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                            resources.getColor(R.color.color_333333)

                        )
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                            resources.getColor(R.color.color_2C88EA)
                        )
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                            resources.getColor(R.color.color_333333)
                        )
                    }
                }
            }
        })

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        //提交
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phoneStr = findViewById<EditText>(R.id.et_phone)
                // Length is taken before trimming, so 11 characters that include a trailing space
                // pass here. The next check tests the trimmed text for emptiness but again
                // compares the untrimmed length.
                if (phoneStr.text.toString().length != 11) {
                    GSToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                // trim { it <= ' ' } strips spaces and control characters at both ends, so a
                // message made only of whitespace counts as empty and shows this toast instead of
                // submitting.
                if (GSStringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || GSStringUtils.isEmpty(
                        findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                    GSToastUtils.showShort("反馈内容或者联系人不能为空")
                    return
                } else {
                    // appSource is a fixed tag. Content and contact are sent trimmed, and
                    // feedbackType carries whatever the radio group last set, or 1 if it was never
                    // changed.
                    val bean = GSFeedbackBean()
                    bean.appSource = "gswf"
                    bean.appVersion = GSAppUtils.getAppVersionName()
                    bean.deviceId = GSDeviceUtils.getUniqueDeviceId()
                    bean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                    bean.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                    bean.feedbackType = feedbackType
                    // Returns without waiting. The outcome comes back later through feedbackResult
                    // and is handled in startObserve, which is also what closes the screen.
                    mViewModel.submitFeedback(bean)
                }

            }

        })
        //联系客服
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showContact()
            }

        })


    }

    override fun startObserve() {
        // The observer is bound to this activity's lifecycle, so messages arrive only while it is
        // active and the subscription ends with it. Every emitted string, whatever its text, is
        // shown as a toast and then finishes the activity.
        mViewModel.feedbackResult.observe(this, object : Observer<String> {
            override fun onChanged(it: String) {
                GSToastUtils.showShort(it)
                finish()
            }

        })
    }

    /**
     * Resolved through Koin's getViewModel for this activity, with FeedbackViewModelGS as the
     * requested class.
     */
    override fun initVM(): FeedbackViewModelGS =
        getViewModel(clazz = FeedbackViewModelGS::class)

}
