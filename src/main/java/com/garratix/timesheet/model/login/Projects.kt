/*
 * Pairs one Account with one Project under its own id, all read from JSON.
 */
package com.garratix.timesheet.model.login

import com.google.gson.annotations.SerializedName

data class Projects(

	@field:SerializedName("id")
	val id: Int,

	@field:SerializedName("account")
	val account: Account,

	@field:SerializedName("project")
	val project: Project
)
