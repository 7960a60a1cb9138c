/*
 * Gson fills this from the response's "result" object: a count, the list of timesheet entries, and
 * worked and billed hours kept as strings rather than numbers.
 */
package com.garratix.timesheet.model.summary

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("count")
    val count: Int,
    @SerializedName("timesheets")
    val timesheets: List<Timesheets>,
    @SerializedName("worked_hours")
    val worked_hours: String,
    @SerializedName("billed_hours")
    val billed_hours: String
)
