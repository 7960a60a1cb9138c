/*
 * Maps a user's JSON result object through Gson: identity, manager, active and feature flags,
 * attachment, roles and assigned projects. Nested manager and projects entries are built from the
 * Manager and Projects classes.
 */
package com.garratix.timesheet.model.userdetails

import com.google.gson.annotations.SerializedName

/**
 * Roles and role_ids are two separate lists, with no pairing between them kept here.
 */
data class Result(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("emp_id")
    val emp_id: String,
    @SerializedName("manager")
    val manager: Manager,
    @SerializedName("is_active")
    val is_active: Boolean,
    @SerializedName("is_asset_enabled")
    val is_asset_enabled: Boolean,
    @SerializedName("is_timesheet_enabled")
    val is_timesheet_enabled: Boolean,
    @SerializedName("attachment")
    val attachment: String,
    @SerializedName("roles")
    val roles: List<String>,
    @SerializedName("role_ids")
    val role_ids: List<Int>,
    @SerializedName("projects")
    val projects: List<Projects>
)
