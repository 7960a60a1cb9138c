/*
 * Holds one activity record as Gson reads it; the creation and update timestamps stay raw strings,
 * unparsed here.
 */
package com.garratix.timesheet.model.activities

import com.google.gson.annotations.SerializedName

data class Result( @SerializedName("id")
                   val id: Int,
                   @SerializedName("name")
                   val name: String,
                   @SerializedName("created_at")
                   val created_at: String,
                   @SerializedName("updated_at")
                   val updated_at: String)
