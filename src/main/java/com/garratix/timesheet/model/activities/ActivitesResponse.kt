/*
 * Gson target for the activities list: a success flag plus the returned activity records.
 */
package com.garratix.timesheet.model.activities

import com.google.gson.annotations.SerializedName

class ActivitesResponse( @SerializedName("success")
                         val success: Boolean,
                         @SerializedName("result")
                         val result: List<Result>)
