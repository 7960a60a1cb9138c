/*
 * Holds the single success flag returned for a logout.
 */
package com.garratix.timesheet.model.logout

data class LogoutResponse(
    val success: Boolean
)
