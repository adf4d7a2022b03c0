/*
 * Null, empty text, empty collections, maps and object arrays count as empty. Anything else,
 * primitive arrays included, counts as not empty.
 */
package com.jp.wifi.lightspeed.util

object GSObjectUtils {
    fun isNotEmpty(obj: Any?): Boolean = when (obj) {
        null -> false
        is CharSequence -> obj.isNotEmpty()
        is Collection<*> -> obj.isNotEmpty()
        is Map<*, *> -> obj.isNotEmpty()
        is Array<*> -> obj.isNotEmpty()
        else -> true
    }
}
