/*
 * Project whose owner is plain text; each Accounts entry nests back a Project.
 */
package com.garratix.timesheet.model.projects

data class Project(
    val id: Int,
    val name: String,
    val owner: String,
    val accounts: List<Accounts>
)
