/*
 * Maps the JSON id and name keys, via Gson, to a manager record.
 */
package com.garratix.timesheet.model.userdetails

import com.google.gson.annotations.SerializedName

data class Manager(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
