/*
 * A new SimpleDateFormat on each call keeps threads from sharing one. strToDate throws
 * ParseException on text that does not match the pattern.
 */
package com.jp.wifi.lightspeed.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object GSDateUtils {
    fun dateToStr(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    fun strToDate(str: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(str)!!
}
