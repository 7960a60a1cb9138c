/*
 * Robolectric tests of MainActivity's summary list, which has project, activity and duration
 * filters, a totals line, an offline panel and a menu on each row. Each test seeds the Stub
 * server, signs in, and reads rows and totals back through shared helpers. pick opens a filter's
 * list dialog and chooses an item, and pickDate sets a date field through its DatePickerDialog.
 * The filters combine, so each expected total is worked out from the seeded entries that match all
 * of them at once.
 */
package com.garratix.timesheet

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = Stub.fresh()
    private val today = LocalDate.now()

    private fun MainActivity.pick(opener: Int, listId: Int, text: String) {
        findViewById<View>(opener).performClick()
        pickInDialog(listId, text)
    }

    /** Taps the one link in the text, View More or View Less. */
    private fun TextView.tapLink() = (text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(this)

    /**
     * DatePickerDialog takes a zero-based month, hence monthValue - 1: March, monthValue 3, is
     * passed as 2.
     */
    private fun MainActivity.pickDate(field: Int, date: LocalDate) {
        findViewById<View>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the date listener write the field before the caller reads it.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun summaryShowsThisWeeksRowsWithTheServersTotals() {
        // Seven days back always falls in the previous week, so only today's entry is listed; its
        // null billed value shows as 0.0.
        server.addTimesheet(Stub.EMAIL, today, 11, 21, "Release notes", "8", null)
        server.addTimesheet(Stub.EMAIL, today.minusDays(7), 12, 22, "Last week's work", "3", "2")
        val main = signedInMain()
        assertEquals(listOf(listOf("Atlas Portal", today.toString(), "Development", "Comments : Release notes",
            ": Vikram Iyer", ": Asha Rao", "Worked hours", "8.0", "Billed hours", "0.0")), main.rows())
        assertEquals("8.0" to "0.0", main.totals())
    }

    @Test
    fun noEntryShowsTheNoTimesheetTextAndZeros() {
        val main = signedInMain()
        assertTrue(main.getString(R.string.no_timesheet) in shownTexts(main))
        // With no entries the totals read "0", not "0.0".
        assertEquals("0" to "0", main.totals())
    }

    @Test
    fun offlineShowsTheNetworkPanelWhoseRefreshReloadsOnceOnline() {
        server.addTimesheet(Stub.EMAIL, today, 11, 21, "Standup", "1", "1")
        val login = signIn()
        val next = waitFor { shadowOf(login).nextStartedActivity }
        // Going offline after sign-in has answered but before MainActivity is built makes the
        // screen start offline; the returned function restores the network.
        val backOnline = goOffline()
        val main = open(MainActivity::class.java, next)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.network_linear).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.swipeRefreshLayout).visibility)

        backOnline()
        main.findViewById<View>(R.id.btn_refresh).performClick()
        settle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.network_linear).visibility)
        // Refresh reloads once the network is back: the panel hides and the seeded row appears.
        assertEquals(1, main.rows().size)
    }

    @Test
    fun filtersNarrowTheListAndTotalsAsTheServerComputes() {
        val lastWeek = today.minusDays(7)
        val lastMonth = today.minusMonths(1).withDayOfMonth(1)
        server.addTimesheet(Stub.EMAIL, today, 11, 21, "Feature", "8", "8")
        server.addTimesheet(Stub.EMAIL, today, 12, 22, "Test run", "4", null)
        server.addTimesheet(Stub.EMAIL, lastWeek, 11, 22, "Older test", "3", "2")
        server.addTimesheet(Stub.EMAIL, lastMonth, 13, 23, "Planning", "5", "5")
        val main = signedInMain()
        // This week covers only today's two entries: 8 + 4 = 12 worked and 8 + 0 = 8 billed.
        assertEquals("12.0" to "8.0", main.totals())

        main.pick(R.id.txt_project, R.id.projectList, "Atlas Portal")
        assertEquals(listOf("Feature"), main.rows().map { it[3].removePrefix("Comments : ") })
        main.pick(R.id.txt_activities, R.id.projectList, "Testing")
        // The project and activity filters combine, and no entry this week has both Atlas Portal
        // and Testing.
        assertEquals(emptyList<List<String>>(), main.rows())
        assertEquals("0" to "0", main.totals())
        // "All Project" lifts the project filter (id 0) and keeps the activity filter.
        main.pick(R.id.txt_project, R.id.projectList, "All Project")
        // Only today's Testing entry remains: 4 worked, and its null billed value counts as 0.
        assertEquals("4.0" to "0.0", main.totals())
        main.pick(R.id.txt_activities, R.id.projectList, "All Activity")
        assertEquals("12.0" to "8.0", main.totals())

        main.pick(R.id.txt_duration, R.id.durationList, "Last week")
        // Last week holds only the entry from seven days back, with 3 worked and 2 billed.
        assertEquals("3.0" to "2.0", main.totals())
        // Seven days back may fall in this month or the previous one. That decides whether it
        // joins This Month (12 + 3 = 15, 8 + 2 = 10) or Last Month (5 + 3 = 8, 5 + 2 = 7).
        val lastWeekThisMonth = lastWeek.month == today.month
        main.pick(R.id.txt_duration, R.id.durationList, "This Month")
        assertEquals(if (lastWeekThisMonth) "15.0" to "10.0" else "12.0" to "8.0", main.totals())
        main.pick(R.id.txt_duration, R.id.durationList, "Last Month")
        assertEquals(if (lastWeekThisMonth) "5.0" to "5.0" else "8.0" to "7.0", main.totals())
        main.pick(R.id.txt_duration, R.id.durationList, "This week")
        assertEquals("12.0" to "8.0", main.totals())

        // Between shows the date row; searching before both dates are set only shows a message.
        main.pick(R.id.txt_duration, R.id.durationList, "Between")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.betweenLinear).visibility)
        main.findViewById<View>(R.id.txt_search).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue("Please choose from and to date" in shownTexts(main))
        main.pickDate(R.id.betweenfrom, lastWeek)
        main.pickDate(R.id.betweento, today)
        // The date fields show yyyy/MM/dd, unlike the ISO dates in the rows.
        assertEquals(lastWeek.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
            main.findViewById<TextView>(R.id.betweenfrom).text.toString())
        main.findViewById<View>(R.id.txt_search).performClick()
        settle()
        // The range from seven days back to today catches three entries: 8 + 4 + 3 = 15 worked and
        // 8 + 0 + 2 = 10 billed; last month's entry is outside it.
        assertEquals("15.0" to "10.0", main.totals())
        assertEquals(3, main.findViewById<RecyclerView>(R.id.summaryList).adapter!!.itemCount)
    }

    @Test
    fun pullToRefreshRerunsTheCurrentFilterAndRefillsThePickLists() {
        server.addTimesheet(Stub.EMAIL, today.minusDays(7), 11, 21, "Last week", "2", "1")
        val main = signedInMain()
        main.pick(R.id.txt_project, R.id.projectList, "Atlas Portal")
        main.pick(R.id.txt_duration, R.id.durationList, "Last week")
        // Project 11 in last week matches the single seeded entry: 2 worked and 1 billed.
        assertEquals("2.0" to "1.0", main.totals())
        server.addTimesheet(Stub.EMAIL, today.minusDays(7), 11, 22, "Added meanwhile", "3", "3")
        server.addTimesheet(Stub.EMAIL, today.minusDays(7), 12, 22, "Other project", "9", "9")
        // The refresh keeps both filters, so the entry added for project 11 joins (2 + 3 = 5 and 1
        // + 3 = 4), while project 12's entry stays out.
        repeat(2) {
            main.onRefresh()
            settle()
        }
        assertEquals("5.0" to "4.0", main.totals())
        // Both pick lists hold four items after the refresh, and each dialog is dismissed before
        // the next one opens.
        for ((opener, size) in listOf(R.id.txt_project to 4, R.id.txt_activities to 4)) {
            main.findViewById<View>(opener).performClick()
            assertEquals(size, ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.projectList).adapter.count)
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun rowMenuShowsForTheLastThreeDaysOnly() {
        server.addTimesheet(Stub.EMAIL, today.minusDays(3), 11, 21, "Three days ago", "1", "1")
        server.addTimesheet(Stub.EMAIL, today.minusDays(4), 11, 21, "Four days ago", "1", "1")
        val main = signedInMain()
        // A range search is used because three and four days back can fall in last week, outside
        // the default This week.
        main.pick(R.id.txt_duration, R.id.durationList, "Between")
        main.pickDate(R.id.betweenfrom, today.minusDays(4))
        main.pickDate(R.id.betweento, today)
        main.findViewById<View>(R.id.txt_search).performClick()
        settle()
        val list = main.findViewById<RecyclerView>(R.id.summaryList)
        // Row 0 is the entry from three days back and keeps its menu; the one from four days back
        // has none.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.img_option).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.img_option).visibility)
    }

    @Test
    fun deleteFromTheRowMenuRemovesTheEntryOnlyWhenConfirmed() {
        server.addTimesheet(Stub.EMAIL, today, 11, 21, "Mistake", "1", "1")
        val main = signedInMain()
        val menu = { main.findViewById<RecyclerView>(R.id.summaryList).getChildAt(0).findViewById<View>(R.id.img_option) }

        menu().performClick()
        pickInPopup("Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(1, main.rows().size)

        menu().performClick()
        pickInPopup("Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(emptyList<List<String>>(), main.rows())
        main.onRefresh()
        settle()
        assertTrue(main.getString(R.string.no_timesheet) in shownTexts(main))
    }

    @Test
    fun longCommentsToggleBetweenViewMoreAndViewLess() {
        val long = "Refactored the export job, fixed the retry logic and wrote up the findings for the team"
        // Both entries share one date; the one added later is row 0 here, and only its longer
        // comment gets the View More link.
        server.addTimesheet(Stub.EMAIL, today, 11, 21, "Exactly fifty characters long, this comment is it", "1", "1")
        server.addTimesheet(Stub.EMAIL, today, 11, 21, long, "2", "2")
        val main = signedInMain()
        val comments = { i: Int -> main.findViewById<RecyclerView>(R.id.summaryList).getChildAt(i).findViewById<TextView>(R.id.txt_comments) }
        assertFalse(comments(1).text.contains("View More"))
        assertTrue(comments(0).text.endsWith("View More"))

        comments(0).tapLink()
        ShadowLooper.idleMainLooper()
        // Once expanded, the full comment is followed by View Less, whose link collapses it again.
        assertEquals("Comments : $long View Less", comments(0).text.toString())
        comments(0).tapLink()
        ShadowLooper.idleMainLooper()
        assertTrue(comments(0).text.endsWith("View More"))
    }

    @Test
    fun viewMoreOnARecycledRowShowsThatRowsComment() {
        // Twelve entries with long comments give the list enough rows for scrolling to reuse row
        // views.
        for (i in 1..12) server.addTimesheet(Stub.EMAIL, today, 11, 21, "Entry $i, a comment long enough to be shortened with its link", "1", "1")
        val main = signedInMain()
        val list = main.findViewById<RecyclerView>(R.id.summaryList)
        repeat(12) {
            // Each step scrolls half the list's height and idles 100 ms so the layout can catch
            // up.
            list.scrollBy(0, list.height / 2)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        list.requestLayout()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val comments = list.getChildAt(list.childCount - 1).findViewById<TextView>(R.id.txt_comments)
        // The text before the first comma identifies the row, for example "Comments : Entry 9",
        // and it must still be there after the expansion.
        val shown = comments.text.substring(0, comments.text.indexOf(','))
        comments.tapLink()
        ShadowLooper.idleMainLooper()
        assertTrue(comments.text.startsWith("$shown, ") && comments.text.endsWith("View Less"))
    }
}
