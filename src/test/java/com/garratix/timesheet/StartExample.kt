package com.garratix.timesheet

import android.app.Activity
import android.content.Intent
import com.garratix.timesheet.view.Splash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command, doing the host's part: starts the stub server, points
 * timesheet.api.url at it, launches view.Splash as the launcher does, lets it route and prints the
 * screen it lands on. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        println("Stub server at ${Stub.server.url}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(Splash::class.java, launch).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(next.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(screen, next).setup().get()
        ShadowLooper.idleMainLooper()
        println("Screen: ${activity.javaClass.name}")
        shownTexts(activity).forEach { println("  $it") }
    }
}
