/*
 * Feeds SpeedInfo one-second samples in KB/s: six of 100 plus 120 and 130 give a base of 108, and
 * an average of 120, the slowest sample above that base.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import network.speed.SpeedInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class SpeedInfoTest {
    private fun samples(vararg kbPerSecond: Long) = SpeedInfo().apply {
        reset()
        kbPerSecond.forEach { byteCounts.add(it * 1024); durations.add(1000) }
    }

    @Test
    fun averageOfAFewSamplesIsTheSlowestAboveTheBaseSpeed() {
        val info = samples(100, 100, 100, 100, 100, 100, 120, 130)
        val base = info.computeBaseSpeed()
        val avg = info.computeAvgSpeed()
        assertEquals(108, base)
        assertEquals(120, avg)
    }
}
