package com.garratix.timesheet

import org.robolectric.shadows.ShadowLooper

/**
 * Idles the main looper until [value] gives a non-null answer: server answers and delayed work
 * reach the main thread only while it is idled.
 */
fun <T> waitFor(timeoutMillis: Long = 10000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        ShadowLooper.idleMainLooper()
        value()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("nothing came within $timeoutMillis ms")
        Thread.sleep(20)
    }
}
