package com.jp.wifi.lightspeed

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper, its clock keeping pace, until the condition holds; the app's worker threads go on in real time. */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    // The deadline uses wall-clock time because the worker threads don't follow the looper's
    // paused clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    fail("condition not met within $timeoutMs ms")
}

/** Hosts a fragment in a plain activity, as MainActivityGS hosts its tabs. */
fun <F : Fragment> hostFragment(fragment: F): F {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // commitNow attaches the fragment synchronously, so requireView works on return. The idle then
    // runs work posted to the main thread.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return fragment
}

/**
 * Returns null when no toast has been shown.
 */
fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
