package com.jp.wifi.lightspeed.ui.ring

/** A list of rings shown like GSRingListAdapter's; its listener type names the list it serves. */
class GSHotRingAdapter : GSRingListAdapter() {
    interface Linstener : GSRingListAdapter.Linstener
}
