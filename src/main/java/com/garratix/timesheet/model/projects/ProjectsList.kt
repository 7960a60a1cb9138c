/*
 * Response wrapper holding a list of Result entries and a status flag; both stay null until
 * filled.
 */
package com.garratix.timesheet.model.projects

import com.google.gson.annotations.SerializedName

class ProjectsList {
    @SerializedName("result")
    var result: List<Result>? = null
        private set
    /**
     * The success property is read from the "status" key, not one named success.
     */
    @SerializedName("status")
    var success: Boolean? = null
        private set

}
