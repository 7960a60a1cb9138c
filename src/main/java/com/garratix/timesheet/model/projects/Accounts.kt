/*
 * Joins one Account to one Project, with a flag marking it active.
 */
package com.garratix.timesheet.model.projects

data class Accounts(
    val id: Int,
    val account: Account,
    val project: Project,
    val is_active: Boolean
)
