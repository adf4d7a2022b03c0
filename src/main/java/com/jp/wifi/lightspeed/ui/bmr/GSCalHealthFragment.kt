/*
 * Drives a calculator screen that turns height, weight, age and waist input plus two picker
 * choices into three displayed results: a percentage, a daily energy value and that value scaled
 * by an activity multiplier. The two pickers store the chosen list index in mDJPosition and
 * mSexPosition, which the calculate button reads. The calculate button runs its checks in a fixed
 * order, computes with the formula branch picked by sex, and hands the results to toShowData.
 * Reset hides the results and returns every input and both indexes to their empty state.
 */
package com.jp.wifi.lightspeed.ui.bmr

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import java.math.BigDecimal

class GSCalHealthFragment : GSBaseFragment() {
    /**
     * Each getter calls requireView() on every access, so these are usable only while the
     * fragment's view exists and throw IllegalStateException otherwise.
     */
    private val rl_top get() = requireView().findViewById<RelativeLayout>(R.id.rl_top)
    private val tv_title get() = requireView().findViewById<TextView>(R.id.tv_title)
    private val rl_select_dj get() = requireView().findViewById<RelativeLayout>(R.id.rl_select_dj)
    private val tv_select_dj get() = requireView().findViewById<TextView>(R.id.tv_select_dj)
    private val rl_select_sex get() = requireView().findViewById<RelativeLayout>(R.id.rl_select_sex)
    private val tv_select_sex get() = requireView().findViewById<TextView>(R.id.tv_select_sex)
    private val bt_js get() = requireView().findViewById<Button>(R.id.bt_js)
    private val et_height get() = requireView().findViewById<EditText>(R.id.et_height)
    private val et_weight get() = requireView().findViewById<EditText>(R.id.et_weight)
    private val et_old get() = requireView().findViewById<EditText>(R.id.et_old)
    private val et_yw get() = requireView().findViewById<EditText>(R.id.et_yw)
    private val tv_reset get() = requireView().findViewById<TextView>(R.id.tv_reset)
    private val ll_result get() = requireView().findViewById<LinearLayout>(R.id.ll_result)
    private val tv_ber_value get() = requireView().findViewById<TextView>(R.id.tv_ber_value)
    private val tv_bmr_value get() = requireView().findViewById<TextView>(R.id.tv_bmr_value)
    private val tv_kll_value get() = requireView().findViewById<TextView>(R.id.tv_kll_value)


    override fun setLayoutResId(): Int {
        return R.layout.fragment_cal_health
    }

    override fun initData() {

    }

    /**
     * -1 means "not chosen yet"; the calculate button refuses to run while either index is -1, and
     * reset puts both back to -1.
     */
    @JvmField
    var mSexPosition = -1
    @JvmField
    var mDJPosition = -1


    override fun initView() {
        GSStatusBarUtil.setPaddingSmart(requireActivity(), rl_top)
        GSStatusBarUtil.darkMode(requireActivity(), true)
        tv_title.text = "BMR"+"指数"+"计算"
        // The callback's pos indexes the same list that was shown, so the label and the stored
        // index always agree; the list order must match the multiplier order in the calculation
        // (0→1.2 up to 4→1.9).
        GSRxUtils.doubleClick(rl_select_dj, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                val dj = arrayListOf("无运动习惯者/久坐族",
                    "轻度运动者/每周1至3天运动",
                    "中度运动者/每周3至5天运动",
                    "激烈运动者/每周6至7天运动",
                    "超激烈运动者/体力活工作/每天训练2次")
                val dialog = GSUnitDialog(requireActivity(), dj, "运动量等级")
                dialog.setOnSelectClickListener(object : GSUnitDialog.OnSelectClickListener {
                    override fun onSelect(pos: Int) {
                        tv_select_dj.text = dj[pos]
                        mDJPosition = pos
                    }

                })

                dialog.show()

            }

        })
        // Index 0 (first entry) selects the first formula branch below and index 1 the second.
        GSRxUtils.doubleClick(rl_select_sex, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                val sex = arrayListOf("男", "女")
                val dialog = GSUnitDialog(requireActivity(), sex, "性别")
                dialog.setOnSelectClickListener(object : GSUnitDialog.OnSelectClickListener {
                    override fun onSelect(pos: Int) {
                        tv_select_sex.text = sex[pos]
                        mSexPosition = pos
                    }
                })

                dialog.show()

            }
        })
        GSRxUtils.doubleClick(bt_js,object :GSRxUtils.OnEvent{
            override fun onEventClick() {
                // Checks run in order (empty, numeric, ranges, selections) and the first failure
                // shows a toast and returns without computing.
                if (et_height.text.toString().isEmpty() ||
                    et_weight.text.toString().isEmpty() ||
                    et_old.text.toString().isEmpty() ||
                    et_yw.text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "条件不足！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (!GSCheckNum.isNumber(et_height.text.toString()) ||
                    !GSCheckNum.isNumber(et_weight.text.toString()) ||
                    !GSCheckNum.isNumber(et_old.text.toString()) ||
                    !GSCheckNum.isNumber(et_yw.text.toString())) {
                    Toast.makeText(requireActivity(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }

                // Accepted ranges: height 50–300 and age 0–150 inclusive; weight and waist must be
                // above 0 and at most 300 and 100.
                if (et_height.text.toString().toDouble()<50 ||  et_height.text.toString().toDouble()>300) {
                    Toast.makeText(requireActivity(), "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Requiring weight above 0 also keeps the BigDecimal divide by weight below from
                // dividing by zero.
                if (et_weight.text.toString().toDouble()<=0 || et_weight.text.toString().toDouble()>300) {
                    Toast.makeText(requireActivity(), "请输入正常的体重！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (et_old.text.toString().toDouble()<0 || et_old.text.toString().toDouble()>150) {
                    Toast.makeText(requireActivity(), "请输入正常的年龄！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (et_yw.text.toString().toDouble()<=0 || et_yw.text.toString().toDouble()>100) {
                    Toast.makeText(requireActivity(), "请输入正常的腰围！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (mDJPosition == -1) {
                    Toast.makeText(requireActivity(), "请选择运动等级！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (mSexPosition == -1) {
                    Toast.makeText(requireActivity(), "请选择性别！", Toast.LENGTH_SHORT).show()
                    return
                }
                toHideSoft()
                when (mSexPosition) {
                    0 -> {//男
                        // Example: waist 90, weight 70 gives 66.6 − (5.74 + 44.74) = 16.12; 16.12
                        // / 70 rounded half-up to two places is 0.23, times 100 gives 23.00, shown
                        // as "23.00%".
                        val bz =BigDecimal(( 0.74*et_yw.text.toString().toDouble() ) -(0.082*et_weight.text.toString().toDouble()+44.74)).divide(et_weight.text.toString().toBigDecimal(),2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100))
                        // A negative numerator shows the error dialog and returns before any
                        // result is shown, so bz computed above is discarded in that case.
                        if ((0.74*et_yw.text.toString().toDouble())-(0.082*et_weight.text.toString().toDouble()+44.74) < 0) {
                            GSDataErrorDialog(requireActivity()).show()
                            return
                        }
                        // Example: weight 70, height 175, age 30 gives 700 + 1093.75 − 150 + 5 =
                        // 1648.75.
                        val bmr = 10 * et_weight.text.toString().toDouble() + 6.25*et_height.text.toString().toDouble() - 5*et_old.text.toString().toDouble()+5
                        // Scales bmr by the chosen activity level; with level 0 the example above
                        // gives 1648.75 × 1.2 = 1978.5, and any index outside 0–4 yields 0.0.
                        val kll = when (mDJPosition) {
                            0 -> {
                                bmr*1.2
                            }
                            1 -> {
                                bmr*1.375
                            }
                            2 -> {
                                bmr*1.55
                            }
                            3 -> {
                                bmr*1.725
                            }
                            4 -> {
                                bmr * 1.9
                            }
                            else -> {
                               0.0
                            }
                        }

                        toShowData(bz.toString(),bmr,kll)
                    }
                    1->{
                        // Same steps as the first branch, but with 34.89 in the percentage
                        // numerator and −161 instead of +5 in bmr; the activity multipliers are
                        // identical.
                        val bz =BigDecimal(( 0.74*et_yw.text.toString().toDouble() ) -(0.082*et_weight.text.toString().toDouble()+34.89)).divide(et_weight.text.toString().toBigDecimal(),2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100))
                        if ((0.74*et_yw.text.toString().toDouble() ) -(0.082*et_weight.text.toString().toDouble()+34.89) <0) {
                            GSDataErrorDialog(requireActivity()).show()
                            return
                        }
                        val bmr = 10 * et_weight.text.toString().toDouble() + 6.25*et_height.text.toString().toDouble() - 5*et_old.text.toString().toDouble()-161
                        val kll = when (mDJPosition) {
                            0 -> {
                                bmr*1.2
                            }
                            1 -> {
                                bmr*1.375
                            }
                            2 -> {
                                bmr*1.55
                            }
                            3 -> {
                                bmr*1.725
                            }
                            4 -> {
                                bmr * 1.9
                            }
                            else -> {
                                0.0
                            }
                        }
                        toShowData(bz.toString(),bmr,kll)
                    }
                }
            }

        })
        // After reset, both pickers must be chosen again before the calculate button will compute.
        tv_reset.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ll_result.visibility = View.GONE
                et_height.setText("")
                et_weight.setText("")
                et_old.setText("")
                et_yw.setText("")
                tv_select_dj.setText("")
                tv_select_sex.setText("")
                mDJPosition = -1
                mSexPosition = -1
            }
        })
    }

    /**
     * 隐藏虚拟键盘
     */
    private fun toHideSoft() {
        // Hides the soft keyboard for whatever window token the activity's decor view currently
        // has.
        val v: View = requireActivity().window.peekDecorView()
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * bz is shown as its BigDecimal string plus "%"; bmr and kll are rounded to two decimals with
     * the default locale's format.
     */
    private fun toShowData(bz:String,bmr:Double,kll:Double) {
        ll_result.visibility = View.VISIBLE
        tv_ber_value.text = "${bz}%"
        tv_bmr_value.text = "${String.format("%.2f",bmr)}大卡"
        tv_kll_value.text = "${String.format("%.2f",kll)}大卡"

    }

}
