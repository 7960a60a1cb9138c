/*
 * Robolectric tests of the weekly bar chart opened from the main menu. The Stub server is seeded
 * with entries and Charts is opened through chartsFromMenu. The chart's data sets are then
 * compared with the worked and billed sums expected for each weekday.
 */
package com.garratix.timesheet

import android.view.View
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChartsTest {
    private val server = Stub.fresh()
    /**
     * previousOrSame keeps today when it is a Monday; on a Thursday it steps back three days, so
     * the chart's week starts on this Monday.
     */
    private val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    private fun chartsFromMenu(): Charts {
        val main = signedInMain()
        shadowOf(main).clickMenuItem(R.id.action_chart)
        return open(Charts::class.java, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun barsAreThisWeeksWorkedAndBilledSumsPerWeekday() {
        // Monday's two entries sum to 7.5 worked and 2 billed, with a null billed value counting
        // as 0; the entry three days before Monday falls on last week's Friday and stays out.
        server.addTimesheet(Stub.EMAIL, monday, 11, 21, "Morning", "3", "2")
        server.addTimesheet(Stub.EMAIL, monday, 12, 22, "Afternoon", "4.5", null)
        server.addTimesheet(Stub.EMAIL, monday.plusDays(2), 11, 21, "Wednesday", "8", "6")
        server.addTimesheet(Stub.EMAIL, monday.plusDays(4), 13, 23, "Friday", "1", "1")
        server.addTimesheet(Stub.EMAIL, monday.minusDays(3), 11, 21, "Last week", "9", "9")
        val charts = chartsFromMenu()

        val data = charts.findViewById<BarChart>(R.id.chart).data!!
        val labels = (0..4).map { monday.plusDays(it.toLong()).format(DateTimeFormatter.ofPattern("MMM-dd", Locale.US)) }
        assertEquals(labels, data.xVals)
        assertEquals(listOf(7.5f, 0f, 8f, 0f, 1f), data.dataSets[0].entries.map { it.value })
        assertEquals(listOf(2f, 0f, 6f, 0f, 1f), data.dataSets[1].entries.map { it.value })
        // Indexes 0 to 4 map Monday to Friday; data set 0 holds worked hours and data set 1 billed
        // hours.
        assertEquals(listOf(0, 1, 2, 3, 4), data.dataSets[0].entries.map { it.xIndex })
        assertEquals(charts.getColor(R.color.workedcolor), data.dataSets[0].color)
        assertEquals(View.GONE, charts.findViewById<View>(R.id.logchart_linear).visibility)
    }

    @Test
    fun aWeekWithoutEntriesShowsTheNoLogPanel() {
        // The Sunday before this Monday belongs to last week, so this week has no entries.
        server.addTimesheet(Stub.EMAIL, monday.minusDays(1), 11, 21, "Last Sunday", "2", "2")
        val charts = chartsFromMenu()
        assertEquals(View.VISIBLE, charts.findViewById<View>(R.id.logchart_linear).visibility)
        assertEquals(View.GONE, charts.findViewById<View>(R.id.chart).visibility)
    }
}
