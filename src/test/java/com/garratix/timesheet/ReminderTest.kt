/*
 * Robolectric tests of the yesterday reminder that MyService posts. Each test signs in first, then
 * runs the service by hand and inspects the notifications posted through the shadow
 * NotificationManager. One test follows the notification's tap into LogtimeActivity and submits an
 * entry; the other checks that a logged yesterday posts nothing.
 */
package com.garratix.timesheet

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val server = Stub.fresh()
    private val yesterday = LocalDate.now().minusDays(1)
    private val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Signing in stores the session the service reads and records the start of MyService that
     * startService checks.
     */
    @Before
    fun signedIn() {
        val login = signIn()
        waitFor { shadowOf(login).nextStartedActivity }
    }

    /** MyService as sign-in starts it, once the server has answered. */
    private fun startService() {
        // Robolectric records the start request without running the service, so the test checks
        // the request, then creates and starts MyService itself.
        assertEquals(MyService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        Robolectric.buildService(MyService::class.java).create().startCommand(0, 1)
        settle()
    }

    @Test
    fun reminderForAnUnloggedYesterdayOpensLogtimeOnThatDate() {
        startService()
        // single() also fails if more than one reminder was posted.
        val notification = notifications.allNotifications.single()
        val date = yesterday.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        assertEquals("Time is not logged for $date", shadowOf(notification).contentText)

        // savedIntent is the intent the PendingIntent wraps, opened here as a tap would open it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(LogtimeActivity::class.java.name, tap.component!!.className)
        val logtime = open(LogtimeActivity::class.java, tap)
        assertEquals(date, logtime.findViewById<EditText>(R.id.date_picker).text.toString())

        logtime.findViewById<Spinner>(R.id.spinner_project).setSelection(1)
        logtime.findViewById<Spinner>(R.id.spinner_development).setSelection(1)
        ShadowLooper.idleMainLooper()
        logtime.findViewById<EditText>(R.id.logCommonts).setText("Catching up")
        logtime.findViewById<EditText>(R.id.workedHours).setText("6")
        logtime.findViewById<View>(R.id.go).performClick()
        settle()
        // Submitting the entry clears the notification mode that the service had set.
        assertFalse(Utils.notificationMode)
    }

    @Test
    fun noReminderWhenYesterdayHasAnEntry() {
        server.addTimesheet(Stub.EMAIL, yesterday, 11, 21, "Logged", "8", "8")
        startService()
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
