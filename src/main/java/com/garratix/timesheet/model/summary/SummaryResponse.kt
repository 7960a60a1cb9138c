/*
 * The top-level summary reply: a success flag and the Result payload that Gson parses beside it.
 */
package com.garratix.timesheet.model.summary

import com.google.gson.annotations.SerializedName

data class SummaryResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("result")
    val result: Result
)
