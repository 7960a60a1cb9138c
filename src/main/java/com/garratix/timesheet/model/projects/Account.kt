/*
 * Immutable account record: numeric id, display name and email address.
 */
package com.garratix.timesheet.model.projects

data class Account(
    val id: Int,
    val name: String,
    val account_email: String
)
