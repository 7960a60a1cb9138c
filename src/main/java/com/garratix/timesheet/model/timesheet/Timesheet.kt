/*
 * Holds a success flag together with a message string.
 */
package com.garratix.timesheet.model.timesheet

data class Timesheet(
    val success: Boolean,
    val message: String
)
