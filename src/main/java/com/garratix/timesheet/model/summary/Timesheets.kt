/*
 * One timesheet entry as Gson reads it from the "timesheets" list: the date and both hour values
 * stay strings, while user, project, activity and mentor arrive as nested id-and-name objects.
 */
package com.garratix.timesheet.model.summary

import com.google.gson.annotations.SerializedName

data class Timesheets(
    @SerializedName("id")
    val id: Int,
    @SerializedName("date")
    val date: String,
    @SerializedName("user")
    val user: User,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("project")
    val project: Project,
    @SerializedName("activity")
    val activity: Activity,
    @SerializedName("worked_hours")
    val worked_hours: String,
    @SerializedName("billed_hours")
    val billed_hours: String,
    @SerializedName("mentor")
    val mentor: Mentor
)
