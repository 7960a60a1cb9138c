/*
 * Checks where the Splash activity sends the user on start-up, run under Robolectric. Each test
 * builds Splash, then polls the shadow application's queue of started intents with waitFor, which
 * idles the main looper so that delayed work can run. Two tests fill the FirebaseRemoteConfig
 * singleton through requireUpdate. The @After method empties it again, because the singleton
 * outlives each test.
 */
package com.garratix.timesheet

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.garratix.timesheet.support.UpdateHelper
import com.garratix.timesheet.view.Splash
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * nextStartedActivity takes the oldest recorded started intent off the queue and returns null
     * when the queue is empty, so each call consumes one intent.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * In the stub, setDefaults clears every value before adding these three, so any map from an
     * earlier call is replaced.
     */
    private fun requireUpdate(version: String) = FirebaseRemoteConfig.getInstance().setDefaults(mapOf(
        UpdateHelper.KEY_UPDATE_REQUIRED to true, UpdateHelper.KEY_CURRENT_VERSION to version,
        UpdateHelper.KEY_UPDATE_URL to "https://store.example/timesheet"))

    /**
     * With no values set, the stub's getBoolean returns false and getString returns "". Later
     * tests therefore start with no update required.
     */
    @After
    fun noRemoteConfig() = FirebaseRemoteConfig.getInstance().setDefaults(emptyMap())

    @Test
    fun withoutStoredEmployeeIdOpensLoginAfterItsDelay() {
        Robolectric.buildActivity(Splash::class.java).setup()
        // This polls for up to 5000 ms and throws an AssertionError if Splash starts nothing in
        // that time.
        val next = waitFor(5000) { app.nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun offlineStartRoutesOnceRetryFindsTheNetwork() {
        // This keeps the lambda that restores the saved network, so the retry below can succeed.
        val backOnline = goOffline()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertEquals(splash.getString(R.string.nointernet), splash.findViewById<TextView>(R.id.snackbar_text).text.toString())

        backOnline()
        splash.findViewById<View>(R.id.snackbar_action).performClick()
        assertEquals(LoginActivity::class.java.name, waitFor(5000) { app.nextStartedActivity }.component!!.className)
    }

    @Test
    fun updateForAnotherVersionPromptsInsteadOfRoutingAndOpensTheStore() {
        requireUpdate("2.0")
        Robolectric.buildActivity(Splash::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("New Version Available", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // Routing gets time to happen and any due main-looper work runs before the check that
        // nothing was started.
        Thread.sleep(2500)
        ShadowLooper.idleMainLooper()
        assertNull(app.nextStartedActivity)

        // The test expects the positive button to start an ACTION_VIEW intent carrying the URL set
        // in requireUpdate.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val store = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://store.example/timesheet", store.dataString)
    }

    @Test
    fun updateRequiredForTheInstalledVersionRoutesAsUsual() {
        // The test name treats "1.0" as the installed version, so no dialog should stop the usual
        // route to login.
        requireUpdate("1.0")
        Robolectric.buildActivity(Splash::class.java).setup()
        assertEquals(LoginActivity::class.java.name, waitFor(5000) { app.nextStartedActivity }.component!!.className)
    }
}
