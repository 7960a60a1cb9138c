/*
 * Robolectric tests of the account dialogs and log-out against the Stub server. Each dialog step
 * goes through submitDialog, which types into the newest dialog, presses its positive button and
 * returns the toast that follows. The assertions therefore read the checks one at a time, in the
 * order the app applies them.
 */
package com.garratix.timesheet

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.garratix.timesheet.service.MyService
import com.garratix.timesheet.utils.Utils
import com.garratix.timesheet.view.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * This is a property initialiser, and JUnit builds a new instance for each test method, so
     * each test gets its own server.
     */
    private val server = Stub.fresh()

    /** Fills the newest dialog's fields, presses its positive button and returns the toast it gives. */
    private fun submitDialog(vararg fields: Pair<Int, String>): String? {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Cleared first so that a click that shows no toast returns null instead of an earlier
        // message.
        ShadowToast.reset()
        // !! fails the test at once when an id is not in this dialog's layout.
        for ((id, text) in fields) dialog.findViewById<EditText>(id)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun forgotPasswordDialogChecksTheEmailAndShowsTheServersAnswer() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.forgot).performClick()
        // A malformed address gets the local check's message, and the dialog stays open for
        // another try.
        assertEquals("Please check the Email ID", submitDialog(R.id.forgot_edittext to "asha at garratix"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Password reset instructions have been sent to ${Stub.EMAIL}",
            submitDialog(R.id.forgot_edittext to Stub.EMAIL))

        login.findViewById<View>(R.id.forgot).performClick()
        // An unknown address shows the server's answer text as the toast.
        assertEquals("Not Found", submitDialog(R.id.forgot_edittext to "nobody@garratix.test"))
    }

    @Test
    fun changePasswordChecksTheFieldsThenSignInNeedsTheNewPassword() {
        val main = signedInMain()
        shadowOf(main).clickMenuItem(R.id.action_password)
        // Text typed earlier stays in the same dialog, so each call fills only the next field:
        // empty password, then empty confirmation, then a mismatch, then a match.
        assertEquals("Please enter the password", submitDialog())
        assertEquals("Please enter the Confirm password", submitDialog(R.id.changePassword to "new-secret"))
        assertEquals("Password mismatched", submitDialog(R.id.confirmPassword to "new-secrets"))
        assertEquals("Password changed successfully", submitDialog(R.id.confirmPassword to "new-secret"))

        val old = signIn(Stub.EMAIL, Stub.PASSWORD)
        settle()
        // The old password is refused afterwards, so the change reached the server and was not
        // only local.
        assertTrue("Invalid login credentials. Please try again" in shownTexts(old))
        val renewed = signIn(Stub.EMAIL, "new-secret")
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(renewed).nextStartedActivity }.component!!.className)
    }

    @Test
    fun logOutEndsTheSessionStopsTheServiceAndOpensLogin() {
        val main = signedInMain()
        shadowOf(main).clickMenuItem(R.id.action_logout)
        settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(MyService::class.java.name, shadowOf(main).nextStoppedService.component!!.className)
        assertEquals("", Utils.get_emp_id())
        assertTrue(main.isFinishing)

        // The old session's headers are refused now.
        main.getSummary()
        settle()
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())

        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // With no session left, the splash leads to LoginActivity.
        assertEquals(LoginActivity::class.java.name, waitFor(5000) { shadowOf(splash).nextStartedActivity }.component!!.className)
    }
}
