/*
 * Immutable id and name pair, used as the category of a Result.
 */
package com.garratix.timesheet.model.projects

data class Category(
    val id: Int,
    val name: String
)
