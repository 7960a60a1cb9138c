/*
 * Wraps the user Result from the top-level JSON alongside a success flag.
 */
package com.garratix.timesheet.model.userdetails

import com.google.gson.annotations.SerializedName

data class UserDetails(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("result")
    val result: Result
)
