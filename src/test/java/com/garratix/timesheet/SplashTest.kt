package com.garratix.timesheet

import com.garratix.timesheet.view.Splash
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun withoutStoredEmployeeIdOpensLoginAfterItsDelay() {
        Robolectric.buildActivity(Splash::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val next = waitFor(5000) { app.nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }
}
