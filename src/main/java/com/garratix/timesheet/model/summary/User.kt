/*
 * Gson maps the JSON keys "id" and "name" onto this user.
 */
package com.garratix.timesheet.model.summary

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
