package com.jp.wifi.lightspeed.bean

/** An EventBus message. */
class GSMessageWrap(val message: String?)
