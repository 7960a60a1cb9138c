package com.garratix.timesheet.support

/**
 * Calendar values shared by the date pickers.
 */
object CalendarHelper {

    /**
     * The current time in milliseconds, the pickers' maxDate, so no future date can be picked.
     */
    val currentDateInMills: Long
        get() = System.currentTimeMillis()
}
