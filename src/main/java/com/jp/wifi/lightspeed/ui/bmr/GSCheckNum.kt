/*
 * Treats a string as a number only when it parses as an Int, or parses as a Double and contains a
 * dot, so "1e5", "NaN" or an out-of-range integer fail.
 */
package com.jp.wifi.lightspeed.ui.bmr

object GSCheckNum {

    private fun isInteger(str: String): Boolean {
        return try {
            str.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    // 是否是浮点数
    private fun isDouble(str: String): Boolean {
        return try {
            str.toDouble()
            str.contains(".")
        } catch (e: NumberFormatException) {
            false
        }
    }

    // 是否是数字
    fun isNumber(str: String): Boolean {
        return isInteger(str) || isDouble(str)
    }
}
