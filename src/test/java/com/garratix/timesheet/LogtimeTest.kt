/*
 * Robolectric tests of LogtimeActivity, reached from MainActivity's floating button for a new
 * entry or from a row's option menu for an edit. Small extension helpers read texts, type, pick
 * spinner positions and list spinner items, and submit reads the snackbar that a failed check
 * shows. The tests cover creating an entry and seeing it after a refresh, the order of the form's
 * checks, editing an entry and returning to main, and the cancel button.
 */
package com.garratix.timesheet

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LogtimeTest {
    private val server = Stub.fresh()
    private val today = LocalDate.now()

    private fun LogtimeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun LogtimeActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun LogtimeActivity.select(id: Int, position: Int) {
        findViewById<Spinner>(id).setSelection(position)
        // Idling lets any callback the selection posts run before the next step.
        ShadowLooper.idleMainLooper()
    }
    private fun LogtimeActivity.items(id: Int) = findViewById<Spinner>(id).adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /** The snackbar the submit button gives, then let it go so that the next one can show. */
    private fun LogtimeActivity.submit(): String? {
        findViewById<View>(R.id.go).performClick()
        ShadowLooper.idleMainLooper()
        // This is null when the window holds no snackbar text view.
        val shown = window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return shown
    }

    private fun logtimeFromFab(main: MainActivity): LogtimeActivity {
        main.findViewById<View>(R.id.main_fab).performClick()
        return open(LogtimeActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    private fun editFromRowMenu(main: MainActivity): LogtimeActivity {
        main.findViewById<RecyclerView>(R.id.summaryList).getChildAt(0).findViewById<View>(R.id.img_option).performClick()
        pickInPopup("Edit")
        return open(LogtimeActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun logTimeCreatesTheEntryWithThePickedProjectAndActivity() {
        val main = signedInMain()
        val logtime = logtimeFromFab(main)
        // A new entry defaults to today in dd/MM/yyyy, formatted here in the default locale.
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date()), logtime.text(R.id.date_picker))
        assertEquals(logtime.getString(R.string.create_timesheet), logtime.text(R.id.txt_title))
        assertEquals(listOf("Select Project", "Atlas Portal", "Beacon App", "Internal"), logtime.items(R.id.spinner_project))
        assertEquals(listOf("Select Activity", "Development", "Testing", "Meeting"), logtime.items(R.id.spinner_development))

        // Position 0 is the placeholder, so position 2 is the second project and position 3 the third activity.
        logtime.select(R.id.spinner_project, 2)
        logtime.select(R.id.spinner_development, 3)
        logtime.type(R.id.logCommonts, "Sprint review")
        logtime.type(R.id.workedHours, "3.5")
        logtime.type(R.id.billedHours, "2.5")
        // A successful create answers with a toast, not a snackbar, and clears the comments and
        // both hour fields.
        logtime.findViewById<View>(R.id.go).performClick()
        settle()
        assertEquals("Timesheet created successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("", "", ""), listOf(R.id.logCommonts, R.id.workedHours, R.id.billedHours).map { logtime.text(it) })

        // The main list is reloaded by hand; the new row shows the server's ISO date, not the
        // form's dd/MM/yyyy.
        main.onRefresh()
        settle()
        assertEquals(listOf("Beacon App", today.toString(), "Meeting", "Comments : Sprint review"),
            main.rows().first().take(4))
        assertEquals("3.5" to "2.5", main.totals())
    }

    @Test
    fun postLogtimeChecksAnswerInTheirOrder() {
        val logtime = logtimeFromFab(signedInMain())
        logtime.type(R.id.date_picker, "")
        assertEquals("Please choose the date", logtime.submit())
        logtime.type(R.id.date_picker, "17/12/2026")
        assertEquals("Please enter the comments", logtime.submit())
        logtime.type(R.id.logCommonts, "Pairing")
        assertEquals("Please check project and activity", logtime.submit())
        // Choosing only a project still fails the same check; both spinners must leave their
        // placeholder.
        logtime.select(R.id.spinner_project, 1)
        assertEquals("Please check project and activity", logtime.submit())
        logtime.select(R.id.spinner_development, 1)
        assertEquals("Please enter Worked hours", logtime.submit())
        logtime.type(R.id.workedHours, "4")
        logtime.type(R.id.billedHours, "5")
        assertEquals("Billed hours higher then Worked hours", logtime.submit())
    }

    @Test
    fun editFromTheRowMenuUpdatesTheEntryAndReturnsToMain() {
        // A null billed value comes back as 0.0, and the edit form shows the hours with one
        // decimal and the date in ISO form.
        server.addTimesheet(Stub.EMAIL, today, 11, 22, "First draft", "8", null)
        val logtime = editFromRowMenu(signedInMain())
        assertEquals(logtime.getString(R.string.update_timesheet), logtime.text(R.id.txt_title))
        assertEquals(listOf(today.toString(), "First draft", "8.0", "0.0"),
            listOf(R.id.date_picker, R.id.logCommonts, R.id.workedHours, R.id.billedHours).map { logtime.text(it) })
        // The entry seeded with 11 and 22 opens with project position 1 and activity position 2,
        // because the placeholder sits at 0.
        assertEquals(1, logtime.findViewById<Spinner>(R.id.spinner_project).selectedItemPosition)
        assertEquals(2, logtime.findViewById<Spinner>(R.id.spinner_development).selectedItemPosition)

        logtime.type(R.id.logCommonts, "Final version")
        logtime.type(R.id.billedHours, "7")
        logtime.findViewById<View>(R.id.go).performClick()
        settle()
        assertEquals("Timesheet updated successfully", ShadowToast.getTextOfLatestToast())
        // A successful update starts MainActivity, which is opened here to read the changed row.
        val next = shadowOf(logtime).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = open(MainActivity::class.java, next)
        assertEquals(listOf("Atlas Portal", today.toString(), "Testing", "Comments : Final version"),
            main.rows().first().take(4))
        // Worked hours stay 8.0, since only the comments and billed hours were changed.
        assertEquals("8.0" to "7.0", main.totals())
    }

    @Test
    fun cancelClearsTheFieldsAndResetsTheSpinners() {
        server.addTimesheet(Stub.EMAIL, today, 12, 23, "To be cancelled", "2", "1")
        val logtime = editFromRowMenu(signedInMain())
        // The entry seeded with 12 opens at position 2, so the reset to 0 after cancel is a real
        // change.
        assertEquals(2, logtime.findViewById<Spinner>(R.id.spinner_project).selectedItemPosition)
        logtime.findViewById<View>(R.id.cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("", "", ""), listOf(R.id.logCommonts, R.id.workedHours, R.id.billedHours).map { logtime.text(it) })
        assertEquals(0, logtime.findViewById<Spinner>(R.id.spinner_project).selectedItemPosition)
        assertEquals(0, logtime.findViewById<Spinner>(R.id.spinner_development).selectedItemPosition)
    }
}
