/*
 * Robolectric sign-in tests. The seeded account reaches MainActivity, starts MyService and leaves
 * its session readable through Utils' getters. A wrong password or a malformed email starts
 * nothing.
 */
package com.garratix.timesheet

import android.widget.EditText
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = Stub.fresh()

    @Test
    fun seededAccountReachesMainWithTheSessionStored() {
        val login = signIn(Stub.EMAIL, Stub.PASSWORD)
        val next = waitFor { shadowOf(login).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Sign-in also starts the reminder service; Robolectric records the start rather than
        // running it.
        assertEquals(MyService::class.java.name, shadowOf(login).nextStartedService.component!!.className)
        assertEquals(Stub.EMAIL, Utils.get_uid())
        assertTrue(Utils.get_accesstoken().isNotEmpty() && Utils.get_client().isNotEmpty() && Utils.get_expiry().isNotEmpty())
        // The employee and account ids are the ones Stub seeds for this account.
        assertEquals("GX-007", Utils.get_emp_id())
        assertEquals(7, Utils.get_act_id())
        // The next login screen is prefilled with the stored email; the password is not kept on the device.
        assertEquals("", Utils.get_password())
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(Stub.EMAIL, again.findViewById<EditText>(R.id.log_email).text.toString())
        assertEquals("", again.findViewById<EditText>(R.id.log_password).text.toString())
    }

    @Test
    fun wrongPasswordAndMalformedEmailAreRefused() {
        val wrong = signIn(Stub.EMAIL, "not-the-password")
        // Waits until the refusal text appears, since that text depends on the server's reply.
        waitFor { shownTexts(wrong).firstOrNull { it == "Invalid login credentials. Please try again" } }
        assertNull(shadowOf(wrong).nextStartedActivity)

        val malformed = signIn("asha.garratix.test", Stub.PASSWORD)
        // Idling the main looper is enough here, because the malformed address is caught without
        // waiting on the server.
        ShadowLooper.idleMainLooper()
        assertTrue("Please check the Email ID" in shownTexts(malformed))
        assertNull(shadowOf(malformed).nextStartedActivity)
    }
}
