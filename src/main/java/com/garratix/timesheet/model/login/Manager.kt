/*
 * Holds a manager's id and name, which Gson fills from JSON.
 */
package com.garratix.timesheet.model.login

import com.google.gson.annotations.SerializedName

data class Manager(

	@field:SerializedName("id")
	val id: Int,

	@field:SerializedName("name")
	val name: String
)
