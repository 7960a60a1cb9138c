/*
 * Holds a user profile that Gson fills from JSON. It has identity fields, a nested Manager, active
 * and asset flags and an attachment string. Role names and role ids come as separate lists, and
 * each Projects entry pairs an Account with a Project.
 */
package com.garratix.timesheet.model.login

import com.google.gson.annotations.SerializedName

data class Data(

	@field:SerializedName("id")
	val id: Int,

	@field:SerializedName("name")
	val name: String,

	@field:SerializedName("email")
	val email: String,

	@field:SerializedName("emp_id")
	val emp_id: String,

	@field:SerializedName("manager")
	val manager: Manager,

	@field:SerializedName("is_active")
	val is_active: Boolean,

	@field:SerializedName("is_asset_enabled")
	val is_asset_enabled: Boolean,

	@field:SerializedName("attachment")
	val attachment: String,

	@field:SerializedName("roles")
	val roles: List<String>,

	@field:SerializedName("role_ids")
	val role_ids: List<Int>,

	@field:SerializedName("projects")
	val projects: List<Projects>
)
