/*
 * Gson maps the JSON keys "id" and "name" onto this activity.
 */
package com.garratix.timesheet.model.summary

import com.google.gson.annotations.SerializedName

data class Activity(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
