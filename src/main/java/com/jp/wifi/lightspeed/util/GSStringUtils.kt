/*
 * Null-safe emptiness check for any CharSequence; whitespace counts as content.
 */
package com.jp.wifi.lightspeed.util

object GSStringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
