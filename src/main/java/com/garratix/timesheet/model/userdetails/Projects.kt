/*
 * Maps one JSON project entry, by Gson key names, into typed fields.
 */
package com.garratix.timesheet.model.userdetails

import com.google.gson.annotations.SerializedName

/**
 * Has both id and project_id, each read from its own JSON key.
 */
data class Projects(
    @SerializedName("id")
    val id: Int,
    @SerializedName("project_id")
    val project_id: Int,
    @SerializedName("project_name")
    val project_name: String,
    @SerializedName("is_active")
    val is_active: Boolean
)
