package com.jp.wifi.lightspeed.ui.ring

/** A list of rings shown like GSRingListAdapter's; its listener type names the list it serves. */
class GSNewSearchAdapter : GSRingListAdapter() {
    interface Linstener : GSRingListAdapter.Linstener
}
