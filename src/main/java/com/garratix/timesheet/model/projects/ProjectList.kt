package com.garratix.timesheet.model.projects

/**
 * Bare id and name for a project, without owner or accounts.
 */
data class ProjectList(
    val id: Int,
    val name: String
)
