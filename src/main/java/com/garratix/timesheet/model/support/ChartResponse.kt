/*
 * Holds one date's worked and billed hours, all kept as strings.
 */
package com.garratix.timesheet.model.support

data class ChartResponse(
    val date: String,
    val workedHours: String,
    val billedHours: String
)
