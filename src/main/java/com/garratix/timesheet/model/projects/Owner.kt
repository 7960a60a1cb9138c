/*
 * Immutable id and name pair, used as the owner of a Result.
 */
package com.garratix.timesheet.model.projects

data class Owner(
    val id: Int,
    val name: String
)
