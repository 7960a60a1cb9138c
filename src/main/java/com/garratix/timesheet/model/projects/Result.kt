/*
 * Full project entry with owner, category, client and Accounts links; duration and budget stay
 * strings.
 */
package com.garratix.timesheet.model.projects

data class Result(
    val id: Int,
    val name: String,
    val description: String,
    val duration: String,
    val budget: String,
    val is_active: Boolean,
    val is_default: Boolean,
    val client_id: Int,
    val owner: Owner,
    val category: Category,
    val client_name: String,
    val accounts: List<Accounts>
)
