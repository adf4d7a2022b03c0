/*
 * Drives the health calculator fragment the way a user would. fill types into the four fields.
 * choose opens a row's picker dialog and taps one entry. calculate presses the button and returns
 * the newest toast. The first test walks the input checks in the order the fragment applies them,
 * each input fixing only the failure before it, then reads the results for both sexes and checks
 * the reset. The second test feeds a waist small enough to make body fat negative.
 */
package com.jp.wifi.lightspeed.ui.bmr

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.hostFragment
import com.jp.wifi.lightspeed.latestToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GSCalHealthFragmentTest {
    /**
     * Lazy, so the fragment is hosted on first use. JUnit makes a new test object for each test,
     * so each test gets its own fragment.
     */
    private val view by lazy { hostFragment(GSCalHealthFragment()).requireView() }

    private fun fill(height: String, weight: String, age: String, waist: String) {
        view.findViewById<EditText>(R.id.et_height).setText(height)
        view.findViewById<EditText>(R.id.et_weight).setText(weight)
        view.findViewById<EditText>(R.id.et_old).setText(age)
        view.findViewById<EditText>(R.id.et_yw).setText(waist)
    }

    private fun choose(rowId: Int, index: Int) {
        view.findViewById<View>(rowId).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_cly)
        // Without a measure and layout the RecyclerView has no bound children,
        // findViewHolderForAdapterPosition returns null, and the !! turns that into an exception.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    private fun calculate(): String? {
        // calculate returns whatever toast came last, so each step of the check sequence depends
        // on the new toast differing from the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        view.findViewById<View>(R.id.bt_js).performClick()
        return latestToast()
    }

    @Test
    fun checksComeInOrderThenTheResultsForEachSex() {
        fill("175", "", "30", "85")
        assertEquals("条件不足！", calculate())
        // "7O" ends in the letter O, so the field is filled but does not parse as a number.
        fill("175", "7O", "30", "85")
        assertEquals("输入的数字不合法！", calculate())
        fill("30", "70", "30", "85")
        assertEquals("请输入正常的身高！", calculate())
        fill("175", "0", "30", "85")
        assertEquals("请输入正常的体重！", calculate())
        fill("175", "70", "151", "85")
        assertEquals("请输入正常的年龄！", calculate())
        fill("175", "70", "30", "101")
        assertEquals("请输入正常的腰围！", calculate())
        fill("175", "70", "30", "85")
        assertEquals("请选择运动等级！", calculate())
        // Index 2 is the third level; the calorie figure below uses its factor 1.55.
        choose(R.id.rl_select_dj, 2)
        assertEquals("请选择性别！", calculate())

        choose(R.id.rl_select_sex, 0)
        calculate()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_result).visibility)
        // 男: body fat (0.74*85 - (0.082*70 + 44.74)) / 70; BMR 10*70 + 6.25*175 - 5*30 + 5; calories BMR*1.55
        assertEquals("18.00%", view.findViewById<TextView>(R.id.tv_ber_value).text.toString())
        // The body fat asserted above is (62.9 − 50.48) / 70 ≈ 0.1774, shown as 18.00%. The BMR
        // here is 700 + 1093.75 − 150 + 5 = 1648.75.
        assertEquals("1648.75大卡", view.findViewById<TextView>(R.id.tv_bmr_value).text.toString())
        // 1648.75 × 1.55 = 2555.5625, shown to two decimal places.
        assertEquals("2555.56大卡", view.findViewById<TextView>(R.id.tv_kll_value).text.toString())

        choose(R.id.rl_select_sex, 1)
        calculate()
        assertEquals("32.00%", view.findViewById<TextView>(R.id.tv_ber_value).text.toString())
        // The woman's BMR is 166 below the man's: 700 + 1093.75 − 150 − 161 = 1482.75.
        assertEquals("1482.75大卡", view.findViewById<TextView>(R.id.tv_bmr_value).text.toString())

        // Reset hides the results and empties both the text fields and the chosen sex.
        view.findViewById<View>(R.id.tv_reset).performClick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_result).visibility)
        assertEquals("", view.findViewById<EditText>(R.id.et_height).text.toString())
        assertEquals("", view.findViewById<TextView>(R.id.tv_select_sex).text.toString())
    }

    @Test
    fun aNegativeBodyFatShowsTheDataErrorDialog() {
        // With a waist of 40, 0.74 × 40 = 29.6, while 0.082 × 70 + 44.74 = 50.48. Body fat comes
        // out about −0.30, so the error dialog appears in place of the results.
        fill("175", "70", "30", "40")
        choose(R.id.rl_select_dj, 0)
        choose(R.id.rl_select_sex, 0)
        calculate()
        assertTrue(ShadowDialog.getLatestDialog() is GSDataErrorDialog)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_result).visibility)
    }
}
