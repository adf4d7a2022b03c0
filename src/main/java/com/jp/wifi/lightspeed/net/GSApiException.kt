/*
 * Unchecked exception pairing a non-200 result code with its server message.
 */
package com.jp.wifi.lightspeed.net

class GSApiException : RuntimeException {
    var code: Int
    override var message: String

    constructor(code: Int, message: String) : super() {
        this.code = code
        this.message = message
    }
}
