/*
 * Holds an agreement configuration with channel, protocol link, protocol type and app source, all
 * nullable and unset by default.
 */
package com.jp.wifi.lightspeed.bean

class GSAgreeConfig {
    var channel: String? = null
    var protocolUrl: String? = null
    var protocolType: Int? = null
    var appSource: String? = null
}
