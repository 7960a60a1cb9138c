/*
 * Pairs a date with worked and billed hours, each as a string.
 */
package com.garratix.timesheet.model.support

data class TimeReport(
    val date: String,
    val workedHours: String,
    val billedHours: String
)
